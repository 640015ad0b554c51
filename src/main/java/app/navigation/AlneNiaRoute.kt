/*
 * Defines the route for listing, schedule and event keys as three integer navigation arguments
 * filled in by buildPath.
 */
package app.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object AlneNiaRoute : Destination("alneNia") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("listingPk") { type = NavType.IntType },
        navArgument("schedulePk") { type = NavType.IntType },
        navArgument("eventPk") { type = NavType.IntType },
    )

    fun buildPath(listingPk: Int, schedulePk: Int, eventPk: Int): String {
        // Keys are written as path segments in argument order, so 5, 7 and 9 give the base path
        // followed by /5/7/9.
        return "${getBasePath()}/$listingPk/$schedulePk/$eventPk"
    }
}
