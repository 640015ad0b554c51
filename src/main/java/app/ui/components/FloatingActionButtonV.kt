/*
 * Draws a rounded action button with an optional icon followed by a text label, filled with the
 * subtitle colour and raised by a small shadow. The order of the modifier chain decides what is
 * padded, tappable and coloured. The text's fixed height sets the button's height.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import app.core.AppColors
import app.common.Dimens

@Composable
fun FloatingActionButtonV(
    modifier: Modifier = Modifier,
    text: String,
    icon: Painter? = null,
    bottomPadding: Dp = 0.dp,
    onClick: () -> Unit = {},
) {
    val appColors = AppColors
    val spacing = Dimens.SpacingFractions

    // Order matters here. The bottom padding comes first, so it lies outside the shadow, the click
    // area and the background. The horizontal padding follows the background, so it widens the
    // coloured pill around the content. The caller's modifier is chained last, so it acts inside
    // all of these rather than on the outer button.
    val mod = Modifier
        .padding(bottom = bottomPadding)
        .shadow(elevation = 3.dp)
        .clickable(onClick = onClick)
        .background(
            color = appColors.subtitleText,
            shape = RoundedCornerShape(Dimens.Spacing3To24.space5)
        )
        .padding(horizontal = spacing.space20)
        .then(modifier)

    // `spacedBy` with `CenterHorizontally` puts a spaceUnit gap between icon and text, and centres
    // both if the row is wider than its content.
    Row(
        modifier = mod,
        horizontalArrangement = Arrangement.spacedBy(spacing.spaceUnit, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no icon, only the text is placed, so no gap appears.
        icon?.let {
            Icon(
                painter = it,
                contentDescription = null,
                tint = appColors.captionText,
            )
        }

        // The fixed space48 height sets the button's height, and `wrapContentHeight` then centres
        // the single line of text vertically within it.
        Text(
            text = text,
            modifier = Modifier
                .height(Dimens.Spacing48.space48)
                .wrapContentHeight(),
            color = appColors.captionText,
            textAlign = TextAlign.Center,
        )
    }
}
