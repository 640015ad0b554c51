/*
 * Turns a listing, schedule and event key into a navigation request; the path is built once at
 * construction and served as routeName.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

class AlneNiaDestination(
    listingPk: Int,
    schedulePk: Int,
    eventPk: Int
) : DestinationNavigationRequest(), Route {

    private val route: AlneNiaRoute = AlneNiaRoute
    private val path: String = route.buildPath(listingPk,schedulePk, eventPk)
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
