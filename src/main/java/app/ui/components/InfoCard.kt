/*
 * Lays out an elevated, full-width message card: an optional leading slot on the left, then the
 * message above a horizontal row of actions. Callers fill the buttons slot with InfoCardButton
 * calls, which all use the link colour. All spacing comes from Dimens.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors

/**
 * A card with an optional leading element beside a message (topContent) and a row of actions
 * ([InfoCardButton]s) below it.
 */
@Composable
fun InfoCard(
    modifier: Modifier = Modifier,
    leadingContent: @Composable () -> Unit = {},
    topContent: @Composable () -> Unit,
    buttons: @Composable () -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so the card always spans the available
    // width.
    Card(modifier = modifier.fillMaxWidth(), elevation = 4.dp) {
        Row(
            modifier = Modifier.padding(Dimens.space16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.space12),
        ) {
            leadingContent()
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.space8)) {
                topContent()
                // The children of the buttons slot are placed side by side, 8 dp apart; an empty
                // slot leaves only the message.
                Row(horizontalArrangement = Arrangement.spacedBy(Dimens.space8)) {
                    buttons()
                }
            }
        }
    }
}

/** One action of an [InfoCard]: its icon and label. */
@Composable
fun InfoCardButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        // The icon and the label are both tinted linkText; the 18 dp icon sits 4 dp before the
        // label.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = AppColors.linkText)
        Text(text = text, modifier = Modifier.padding(start = Dimens.space4), color = AppColors.linkText)
    }
}
