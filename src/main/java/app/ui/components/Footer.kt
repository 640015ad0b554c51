/*
 * Wraps arbitrary content in a box with a 5 dp shadow over the light background colour.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import app.core.AppColors

@Composable
fun Footer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .shadow(elevation = 5.dp)
            .background(color = AppColors.backgroundLight)
            .then(modifier)
    ) {
        content()
    }
}
