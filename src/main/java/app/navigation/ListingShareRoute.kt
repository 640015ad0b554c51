/*
 * Share route whose single integer argument, the listing pk, is appended as one path segment after
 * the base path.
 */
package app.navigation

import androidx.navigation.NavType
import androidx.navigation.navArgument

object ListingShareRoute : Destination("listingShare") {

    private const val LISTING_PK_ARG = "listingPk"

    override val arguments = listOf(
        navArgument(LISTING_PK_ARG) { type = NavType.IntType }
    )

    fun buildRoute(
        listingPk: Int
    ): String = "${getBasePath()}/$listingPk"
}
