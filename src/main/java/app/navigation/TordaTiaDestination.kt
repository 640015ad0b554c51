/*
 * Navigation request that carries a URL: TordaTiaRoute.buildPath encodes it into the path once at
 * construction, and routeName returns that path.
 */
package app.navigation

import android.net.Uri
import androidx.navigation.NamedNavArgument

class TordaTiaDestination(
    url: Uri
) : DestinationNavigationRequest(), Route {

    private val route: TordaTiaRoute = TordaTiaRoute
    private val path: String = route.buildPath(url)
    /**
     * Always true, so isEnabled never varies.
     */
    private val visible: Boolean = true

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override val routeName: String
        get() = path

    override val isEnabled: Boolean
        get() = visible

    override fun getPath(): String {
        return route.getPath()
    }
}
