/*
 * Describes the contact request screen, whose single required IntType argument pk becomes the path
 * segment, giving contactRequest/{pk}.
 */
package app.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object ContactRequestDestination : Destination(
    path = "contactRequest",
) {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("pk") {
            type = NavType.IntType
        },
    )

    fun buildRoute(pk: Int) = "${getBasePath()}/$pk"

}
