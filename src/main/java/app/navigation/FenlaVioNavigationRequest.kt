package app.navigation

/**
 * Singleton request whose routeName is the plain route, so it is resolved.
 */
object FenlaVioNavigationRequest : DestinationNavigationRequest() {
    private val destination = FenlaVioDestination

    override val route get() = destination.route
    override val arguments get() = destination.arguments
}
