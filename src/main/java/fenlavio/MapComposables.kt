package fenlavio

import androidx.compose.runtime.Composable
import app.navbar.NavCloseButton
import en.b_2
import gn.a_2

/**
 * Slots for the map screen; overlay and marker draw nothing at all.
 */
object MapComposables {
    val mapControls: @Composable () -> Unit = {
        NavCloseButton()
    }

    val mapOverlay: @Composable b_2.() -> Unit = { }

    val mapMarker: @Composable a_2.() -> Unit = { }
}
