/*
 * Defines the listing details route with three typed path arguments and reads the listing pk and
 * image index back from a navigation bundle.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.navArgument

object ListingDetailsRoute : Destination("listingDetails") {

    private const val LISTING_PK_ARG = "listingPk"
    private const val IMAGE_INDEX = "imageIndex"
    private const val PREVIEW_MODE = "preview"

    override val arguments = listOf(
        navArgument(LISTING_PK_ARG) { type = NavType.IntType },
        navArgument(IMAGE_INDEX) { type = NavType.IntType },
        navArgument(PREVIEW_MODE) { type = NavType.BoolType }
    )

    /**
     * Segment order must match the argument list, pk then image index then preview flag; for
     * example, pk 5, index 0 and false end in "/5/0/false".
     */
    fun buildRoute(
        listingPk: Int,
        imageIndex: Int,
        previewMode: Boolean
    ): String = "${getBasePath()}/$listingPk/$imageIndex/$previewMode"

    /**
     * Bundle.getInt returns 0 when the key is absent.
     */
    fun getImageIndex(
        bundle: Bundle
    ): Int = bundle.getInt(IMAGE_INDEX)

    fun getListingPk(
        bundle: Bundle
    ): Int = bundle.getInt(LISTING_PK_ARG)
}
