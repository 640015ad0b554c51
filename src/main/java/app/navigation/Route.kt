package app.navigation

import androidx.navigation.NamedNavArgument

/**
 * path is the route pattern with {name} placeholders, built from arguments.
 */
interface Route {
    val path: String
    val arguments: List<NamedNavArgument>
}
