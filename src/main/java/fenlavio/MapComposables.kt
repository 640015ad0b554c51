/*
 * Provides map pieces: the controls show only a close button, and the compass- and
 * scale-bar-scoped overlay and marker draw nothing.
 */
package fenlavio

import androidx.compose.runtime.Composable
import app.navbar.NavCloseButton
import com.mapbox.maps.extension.compose.ornaments.compass.MapCompassScope
import com.mapbox.maps.extension.compose.ornaments.scalebar.MapScaleBarScope

object MapComposables {
    val mapControls: @Composable () -> Unit = {
        NavCloseButton()
    }

    val mapOverlay: @Composable MapCompassScope.() -> Unit = { }

    val mapMarker: @Composable MapScaleBarScope.() -> Unit = { }
}
