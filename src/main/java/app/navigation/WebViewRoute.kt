/*
 * Defines the web view route: buildPath puts the encoded URL in a path segment and the flag in a
 * query parameter, and the getters read both back.
 */
package app.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object WebViewRoute : Destination("webView") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("url") { type = NavType.StringType },
        navArgument("showTopBar") {
            type = NavType.BoolType
            // Lets the flag be left out, in which case it is false.
            defaultValue = false
        },
    )

    // The URL is encoded so that it fits into a single path segment.
    fun buildPath(url: Uri, showTopBar: Boolean): String {
        // For example, showTopBar true ends the path with ?showTopBar=true after the encoded URL
        // segment.
        return "${getBasePath()}/${url.toString().encodeForPathSegment()}?showTopBar=$showTopBar"
    }

    fun getUrl(bundle: Bundle): Uri? {
        // Returns null when no url string is stored; otherwise the segment encoding is undone
        // before parsing.
        return bundle.getString("url")
            ?.decodeFromPathSegment()
            ?.let { Uri.parse(it) }
    }

    fun getShowTopBar(bundle: Bundle): Boolean {
        return bundle.getBoolean("showTopBar", false)
    }
}
