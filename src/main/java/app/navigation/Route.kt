/*
 * A contract pairing a navigation path with the arguments it declares.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

interface Route {
    fun getPath(): String
    val arguments: List<NamedNavArgument>
}
