package app.navigation

/**
 * Route members come from MarketingValraRenRoute, while routeName returns the concrete route
 * built for this id.
 */
class ApplicationRouteById(id: Int) : DestinationNavigationRequest(), Route by MarketingValraRenRoute {
    private val route = MarketingValraRenRoute.buildRoute(id)
    override val routeName get() = route
    override val isEnabled = true
}
