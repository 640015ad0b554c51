/*
 * Fills the space with the map backdrop colour, so the layout keeps its size and tone until the
 * map appears. The caller's modifier is applied before fillMaxSize.
 */
package app.placeholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.core.AppColors

/**
 * Stands where the map will be while the map view is not set up yet: the map's backdrop colour
 * over the whole area.
 */
@Composable
fun MapPlaceholder(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.mapBackdropFill)
    )
}
