package app.navigation

/**
 * Singleton request whose routeName is the plain route, so it is resolved.
 */
object SubscriptionsNavigationRequest : DestinationNavigationRequest() {
    private val destination = SubscriptionsDestination

    override val route get() = destination.route
    override val arguments get() = destination.arguments
}
