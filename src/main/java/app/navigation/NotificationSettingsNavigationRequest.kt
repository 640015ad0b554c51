package app.navigation

/**
 * Singleton request whose routeName is the plain route, so it is resolved.
 */
object NotificationSettingsNavigationRequest : DestinationNavigationRequest() {
    private val destination = NotificationSettingsDestination

    override val route get() = destination.route
    override val arguments get() = destination.arguments
}
