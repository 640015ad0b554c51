package app.navigation

/**
 * Singleton request whose routeName is the plain route, so it is resolved.
 */
object ForceUpdateNavigationRequest : DestinationNavigationRequest() {
    private val destination = ForceUpdateDestination

    override val route get() = destination.route
    override val arguments get() = destination.arguments
}
