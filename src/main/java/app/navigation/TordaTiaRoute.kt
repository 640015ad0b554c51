package app.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * Takes a whole URL as a single string argument, stored encoded in one path segment.
 */
object TordaTiaRoute : Destination("tordaTia") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("url") { type = NavType.StringType },
    )

    // The URL is encoded so that it fits into a single path segment.
    fun buildPath(url: Uri): String {
        return "${getBasePath()}/${url.toString().encodeForPathSegment()}"
    }

    /**
     * Returns null when the argument is absent; otherwise it reverses encodeForPathSegment before
     * parsing.
     */
    fun getUrl(bundle: Bundle): Uri? {
        return bundle.getString("url")
            ?.decodeFromPathSegment()
            ?.let { Uri.parse(it) }
    }
}
