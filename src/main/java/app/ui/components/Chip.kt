/*
 * Draws a small pill-shaped outlined button with a short label. The selected flag only picks
 * between the primary and interactive colour sets, and the enabled flag both disables clicks and
 * picks the border colour.
 */
package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.core.AppColors
import app.ui.theme.textSmall

@Composable
fun Chip(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 0.dp),
        enabled = enabled,
        shape = CircleShape,
        border = BorderStroke(1.dp, if (enabled) AppColors.chipBorder else AppColors.cardBorder),
        colors = if (selected) primaryButtonColors() else interactiveButtonColors(),
    ) {
        Text(text = text, fontSize = TextUnit.textSmall, fontWeight = FontWeight.Normal)
    }
}
