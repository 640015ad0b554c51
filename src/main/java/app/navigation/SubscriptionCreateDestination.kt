package app.navigation

/**
 * An argument-free destination whose route pattern is just subscriptionCreate.
 */
object SubscriptionCreateDestination : Destination(
    path = "subscriptionCreate",
)
