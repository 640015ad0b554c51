/*
 * Navigation request that opens the gallery of one item at a given position; the path is built
 * once at construction and returned as routeName.
 */
package app.navigation

import androidx.navigation.NamedNavArgument

class PhotoGalleryDestination(
    pk: Int,
    position: Int
) : DestinationNavigationRequest(), Route {

    private val route: PhotoGalleryRoute = PhotoGalleryRoute
    private val path: String = route.buildPath(pk,position)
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
