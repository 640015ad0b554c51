/*
 * Defines the gallery route: buildPath writes two integer arguments as path segments, and the
 * getters read them back from the destination Bundle.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.gallery.GalleryArgs

object PhotoGalleryRoute : Destination("photoGallery") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("pk") { type = NavType.IntType },
        navArgument("position") { type = NavType.IntType },
    )

    fun buildPath(pk: Int, position: Int): String {
        // For example, pk 12 and position 3 give the base path followed by /12/3.
        return "${getBasePath()}/$pk/$position"
    }

    fun getPosition(bundle: Bundle): Int {
        // Bundle.getInt returns 0 when the key is absent, so a missing position reads as 0.
        return bundle.getInt("position")
    }

    /**
     * The listing key and start position of the gallery, read from its path arguments.
     */
    fun getGalleryArgs(bundle: Bundle): GalleryArgs {
        return GalleryArgs(bundle.getInt("pk"), getPosition(bundle))
    }
}
