/*
 * Draws a plus icon tinted by ThemeColors.pickColor with the enabled flag fixed at construction.
 * It has a null content description, which Compose treats as decorative.
 */
package zaldavel

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import app.core.ThemeColors

internal class PlusIconContent(private val enabled: Boolean) {
    @Composable
    fun content() {
        Icon(
            imageVector = Icons.Default.Add,
            tint = ThemeColors.pickColor(enabled),
            contentDescription = null
        )
    }
}
