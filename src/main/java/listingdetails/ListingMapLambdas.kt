/*
 * Composable lambdas for a Mapbox map, kept as object properties: empty content for the compass
 * and scale-bar slots, and a 32 dp location pin icon.
 */
package listingdetails

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.bratator.android.R
import app.core.AppColors
import androidx.compose.ui.res.stringResource
import com.mapbox.maps.extension.compose.ornaments.compass.MapCompassScope
import com.mapbox.maps.extension.compose.ornaments.scalebar.MapScaleBarScope

object ListingMapLambdas {
    /**
     * The empty bodies put nothing into the compass and scale-bar scopes.
     */
    val mapboxLambda1: @Composable MapCompassScope.() -> Unit = {}
    val mapboxLambda2: @Composable MapScaleBarScope.() -> Unit = {}

    val mapLambda3 = @Composable {
        // The icon's content description is read from a string resource, and the icon is tinted
        // with the input-fill color.
        Icon(
            Icons.Filled.LocationOn,
            stringResource(R.string.listing_map_icon_description),
            modifier = Modifier.size(32.dp),
            tint = AppColors.inputFill
        )
    }
}
