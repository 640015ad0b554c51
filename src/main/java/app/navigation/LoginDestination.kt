/*
 * Describes the login screen, where both arguments are optional and so appear only as query
 * parameters. buildRoute always writes both of them, including an explicit modal value.
 */
package app.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object LoginDestination : Destination(
    path = "loginScreen",
) {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("modal") {
            type = NavType.BoolType
            defaultValue = false
        },
        navArgument("entry_point") {
            type = NavType.StringType
            nullable = true
        },
    )

    fun buildRoute(modal: Boolean, entryPoint: String) =
        "${getBasePath()}?modal=$modal&entry_point=$entryPoint"
}
