package app.ui.components

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.AppColors

/**
 * Draws a minimal 0.5dp divider line for subtle section separation.
 *
 * Accepts [modifier] to adjust layout, size, or positioning of the divider.
 */
@Composable
fun HairlineDivider(
    modifier: Modifier = Modifier
) {
    // Uses the navigation bar tint rather than a divider-specific colour, so it changes whenever
    // that tint changes.
    Divider(
        modifier = modifier,
        color = AppColors.navBarTint,
        thickness = 0.5.dp
    )
}
