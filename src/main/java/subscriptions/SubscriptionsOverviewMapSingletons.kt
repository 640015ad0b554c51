/*
 * Holds two composable lambdas with empty bodies, one for the map compass scope and one for the
 * scale bar scope, each kept as a single shared instance.
 */
package subscriptions

import androidx.compose.runtime.Composable
import com.mapbox.maps.extension.compose.ornaments.compass.MapCompassScope
import com.mapbox.maps.extension.compose.ornaments.scalebar.MapScaleBarScope

internal object SubscriptionsOverviewMapSingletons {
    // Renders nothing
    val lambda1: @Composable MapCompassScope.() -> Unit = {}

    // Renders nothing
    val lambda2: @Composable MapScaleBarScope.() -> Unit = {}
}
