/*
 * Argument-free navigation request that takes its arguments and path from GeneralFeedbackRoute,
 * overriding neither routeName nor isEnabled.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

object GeneralFeedbackDestination : DestinationNavigationRequest(), Route {

    private val route: GeneralFeedbackRoute = GeneralFeedbackRoute

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override fun getPath(): String {
        return route.getPath()
    }
}
