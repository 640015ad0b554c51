/*
 * Map request for one coordinate that overrides the delegated route name with its built path and
 * reports itself enabled.
 */
package app.navigation

import ch.bratator.android.model.Coordinate

class ListingDetailsMapDestination(
    coordinate: Coordinate
) : DestinationNavigationRequest(), Route by ListingDetailsMapRoute {

    override val routeName = ListingDetailsMapRoute.buildRoute(coordinate)
    override val isEnabled = true
}
