/*
 * Describes the application form screen's route with a single string argument, url. buildRoute
 * URL-encodes the whole URI into one path segment, and parseUrl decodes and parses it back, giving
 * null when the argument is absent.
 */
package app.navigation

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object ApplicationFormDestination : Destination(path = "applicationForm") {

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument("url") {
            type = NavType.StringType
        }
    )

    fun buildRoute(url: Uri): String =
        "${getBasePath()}/${encodeUrl(url.toString())}"

    fun parseUrl(bundle: Bundle): Uri? =
        bundle.getString("url")
            ?.let(::decodeUrl)
            ?.let(Uri::parse)
}
