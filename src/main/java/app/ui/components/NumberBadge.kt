/*
 * Wraps a Material 3 Badge around an integer, colored by default with the map-locate fill and
 * white text.
 */
package app.ui.components

import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.core.AppColors

@Composable
fun NumberBadge(
    modifier: Modifier = Modifier,
    containerColor: Color = AppColors.mapLocateFill,
    contentColor: Color = Color.White,
    number: Int
) {
    Badge(
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor
    ) {
        // The number is printed in full, with no cap or hiding: 120 shows "120" and -3 shows "-3".
        Text("$number")
    }
}
