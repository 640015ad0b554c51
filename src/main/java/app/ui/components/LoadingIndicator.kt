/*
 * Shows an indeterminate circular progress spinner, tinted with the given color and centered in a
 * box that fills the available width.
 */
package app.ui.components

import app.core.ThemeColors
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.core.AppColors

@Composable
fun loadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.lightPrimary,
) = Box(
    modifier = Modifier
        .fillMaxWidth()
        .then(modifier)
) {
    // The spinner is centered in a box that is only as tall as the spinner unless the caller's
    // modifier sets a height.
    CircularProgressIndicator(
        modifier = Modifier.align(Alignment.Center),
        color = color,
    )
}
