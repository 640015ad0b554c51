/*
 * Draws a text button that switches between show-more and show-less labels, with a down arrow when
 * collapsed and an up arrow when expanded. It keeps no state of its own, so the caller owns
 * expanded and must flip it inside onClick.
 */
package app.ui.components

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import app.common.Dimens
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import app.core.AppColors
import app.ui.theme.buttonTextSize
import ch.bratator.android.R

@Composable
fun ShowMoreButton(expanded: Boolean, onClick: () -> Unit) {
    val label = stringResource(if (expanded) R.string.showLess else R.string.showMore)
    TextButton(onClick = onClick) {
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.space8), verticalAlignment = Alignment.CenterVertically) {
            // The icon's content description is the same label text that is shown next to it.
            Icon(imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, contentDescription = label, tint = AppColors.primaryContainer)
            Text(text = label, color = AppColors.primaryContainer, fontSize = TextUnit.buttonTextSize, fontWeight = FontWeight.Normal)
        }
    }
}
