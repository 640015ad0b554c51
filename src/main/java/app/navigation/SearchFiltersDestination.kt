/*
 * Argument-free navigation request for SearchFiltersRoute; it keeps the inherited routeName and
 * reports itself enabled through a constant true.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

object SearchFiltersDestination : DestinationNavigationRequest(), Route {

    private val route: SearchFiltersRoute = SearchFiltersRoute
    private val visible: Boolean = true

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override val isEnabled: Boolean
        get() = visible

    override fun getPath(): String {
        return route.getPath()
    }
}
