/*
 * Builds and parses the listing map route, which carries latitude and longitude as two float path
 * segments.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavType
import androidx.navigation.navArgument
import ch.bratator.android.model.Coordinate

object ListingDetailsMapRoute : Destination("listingDetailsMap") {

    private const val LAT_ARG = "lat"

    private const val LON_ARG = "lon"

    override val arguments = listOf(
        navArgument(LAT_ARG) { type = NavType.FloatType },
        navArgument(LON_ARG) { type = NavType.FloatType },

        )

    /**
     * Both values are narrowed from Double to Float, so digits beyond float precision are lost
     * from the path.
     */
    fun buildRoute(
        coordinate: Coordinate
    ): String = "${getBasePath()}/${coordinate.latitude.toFloat()}/${coordinate.longitude.toFloat()}"

    /**
     * Reads the two float arguments and widens them to Double, so the result can differ slightly
     * from the coordinate given to buildRoute.
     */
    fun parseCoordinate(
        bundle: Bundle
    ): Coordinate = Coordinate(
        latitude = bundle.getFloat(LAT_ARG).toDouble(),
        longitude = bundle.getFloat(LON_ARG).toDouble()
    )
}
