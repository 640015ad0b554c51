package app.navigation

/**
 * A singleton navigation request delegating its path and arguments to
 * SubscriptionCreateDestination.
 */
object SubscriptionCreateRoute : DestinationNavigationRequest(),
    Route by SubscriptionCreateDestination
