/*
 * Shows the navigation close button with false as its first argument and the stored close
 * callback.
 */
package zaldavel

import androidx.compose.runtime.Composable
import app.navbar.NavCloseButton

internal class ZaldaVelContentSlot(private val onClose: () -> Unit) {
    @Composable
    fun content() {
        NavCloseButton(false, onClose)
    }
}
