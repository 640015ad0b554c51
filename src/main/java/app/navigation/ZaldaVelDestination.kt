/*
 * Navigation request for a single listing key: ZaldaVelRoute.buildPath turns it into the path once
 * at construction, and routeName returns that path.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

class ZaldaVelDestination(
    listingPk: Int,
) : DestinationNavigationRequest(), Route {

    private val route: ZaldaVelRoute = ZaldaVelRoute
    private val path: String = route.buildPath(listingPk)
    /**
     * Always true, so isEnabled never varies.
     */
    private val visible: Boolean = true

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override val routeName: String
        get() = path

    override val isEnabled: Boolean
        get() = visible

    override fun getPath(): String {
        return route.getPath()
    }
}
