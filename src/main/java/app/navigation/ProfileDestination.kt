/*
 * Argument-free navigation request backed by ProfileRoute, overriding neither routeName nor
 * isEnabled.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

object ProfileDestination : DestinationNavigationRequest(), Route {

    private val route: ProfileRoute = ProfileRoute

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override fun getPath(): String {
        return route.getPath()
    }
}
