package app.navigation

/**
 * Singleton request whose routeName is the plain route, so it is resolved.
 */
object DevOptionsNavigationRequest : DestinationNavigationRequest() {
    private val destination = DevOptionsDestination

    override val route get() = destination.route
    override val arguments get() = destination.arguments
}
