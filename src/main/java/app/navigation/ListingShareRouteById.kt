package app.navigation

/**
 * Delegates its Route members to ListingShareRoute, while routeName is the route built once from
 * id.
 */
class ListingShareRouteById(id: Int) : DestinationNavigationRequest(),
    Route by ListingShareRoute {
    private val route: String = ListingShareRoute.buildRoute(id)
    override val routeName get() = route
    override val isEnabled = true
}
