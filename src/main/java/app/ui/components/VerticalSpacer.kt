/*
 * Adds a fixed vertical gap of the given height between stacked composables.
 */
package app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun VerticalSpacer(
    height: Dp
) {
    Spacer(modifier = Modifier.height(height))
}
