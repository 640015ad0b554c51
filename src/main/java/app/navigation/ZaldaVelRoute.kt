/*
 * Defines the route for one integer listing key, appended as a single path segment.
 */
package app.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object ZaldaVelRoute : Destination("zaldaVel") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("listingPk") { type = NavType.IntType },
    )

    fun buildPath(listingPk: Int): String {
        // For example, listing key 42 gives the base path followed by /42.
        return "${getBasePath()}/$listingPk"
    }
}
