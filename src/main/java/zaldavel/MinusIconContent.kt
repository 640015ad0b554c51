/*
 * Draws a minus icon tinted by ThemeColors.pickColor with the enabled flag fixed at construction.
 * It has a null content description, which Compose treats as decorative.
 */
package zaldavel

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import app.core.ThemeColors

internal class MinusIconContent(private val enabled: Boolean) {
    @Composable
    fun content() {
        Icon(
            imageVector = Icons.Default.Remove,
            tint = ThemeColors.pickColor(enabled),
            contentDescription = null
        )
    }
}
