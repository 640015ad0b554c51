/*
 * Argument-free navigation request for GarnoVioRoute; it does not override routeName and reports
 * itself enabled through a constant true.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

object GarnoVioDestination : DestinationNavigationRequest(), Route {

    private val route: GarnoVioRoute = GarnoVioRoute
    private val visible: Boolean = true

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override val isEnabled: Boolean
        get() = visible

    override fun getPath(): String {
        return route.getPath()
    }
}
