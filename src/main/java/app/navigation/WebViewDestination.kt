/*
 * Navigation request for the web view: the URL and top-bar flag are built into the path once at
 * construction and returned as routeName; isEnabled is not overridden.
 */
package app.navigation

import android.net.Uri
import androidx.navigation.NamedNavArgument

class WebViewDestination(
    url: Uri,
    showTopBar: Boolean
) : DestinationNavigationRequest(), Route {

    private val route: WebViewRoute = WebViewRoute
    private val path: String = route.buildPath(url,showTopBar)

    override val arguments: List<NamedNavArgument>
        get() = route.arguments

    override val routeName: String
        get() = path

    override fun getPath(): String {
        return route.getPath()
    }
}
