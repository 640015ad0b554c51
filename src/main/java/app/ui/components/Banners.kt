/*
 * Renders full-width rounded feedback banners made of a tinted leading icon followed by either a
 * text message or caller-supplied composable content. The text banners (error, info, success,
 * warning) each pass one BannerStyle entry down through renderStyledBanner and renderTextBanner to
 * renderContentBanner. infoContentBanner skips the text layers and hands its slot straight to
 * renderContentBanner. Only renderContentBanner does layout; the layers above it just choose
 * colors, icon and content.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.foundation.shape.RoundedCornerShape
import app.common.Dimens
import app.ui.theme.bannerTextSize

/**
 * Feedback banners with semantic coloring for error, warning, info, and success states.
 *
 * - [errorBanner], [warningBanner], [infoBanner], [successBanner] render a text message
 *   with the colors and icon of the matching [BannerStyle].
 * - [infoContentBanner] is a content-slot variant using the info style.
 *
 * Internal layer:
 * - [renderStyledBanner]: Takes the colors and icon from [BannerStyle] and dispatches [renderTextBanner]
 * - [renderContentBanner]: Generic banner renderer; a row with the icon followed by the content slot
 * - [renderTextBanner]: Text-only wrapper around [renderContentBanner]
 */

@Composable
private fun renderStyledBanner(
    text: String,
    modifier: Modifier = Modifier,
    style: BannerStyle,
) {
    // The style's textColor becomes the icon tint and its text becomes the icon painter, while
    // contentColor reaches only the message text.
    renderTextBanner(
        text = text,
        modifier = modifier,
        backgroundColor = style.backgroundColor,
        contentColor = style.contentColor,
        iconTint = style.textColor,
        icon = style.text
    )
}

@Composable
private fun renderContentBanner(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    iconTint: Color,
    icon: Painter,
    content: @Composable () -> Unit
) {
    // fillMaxWidth is chained after the caller's modifier, so every banner spans the available
    // width. Background comes before padding, so the rounded color also fills the padded area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(Dimens.Spacing3To24.space10)
            )
            .padding(
                horizontal = Dimens.SpacingFractions.space15,
                vertical = Dimens.SpacingFractions.spaceUnit
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Alignment.Top overrides the row's CenterVertically for the icon, so it stays beside the
        // first line when the content wraps. Its vertical padding pushes it down from the row's
        // top edge. A null contentDescription marks the icon as decorative.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(vertical = Dimens.SpacingFractions.space5)
                .size(16.dp)
                .align(alignment = Alignment.Top),
            tint = iconTint
        )
        // The content is placed after the icon, separated by the row's spaceUnit spacing.
        content()
    }
}

@Composable
private fun renderTextBanner(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    contentColor: Color,
    iconTint: Color,
    icon: Painter
) {
    renderContentBanner(
        modifier = modifier,
        backgroundColor = backgroundColor,
        iconTint = iconTint,
        icon = icon,
    ) {
        // Every text banner uses the same bannerTextSize. contentColor is applied only here.
        Text(
            text = text,
            color = contentColor,
            fontSize = TextUnit.bannerTextSize,
        )
    }
}

@Composable
fun errorBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    renderStyledBanner(text = text, modifier = modifier, style = BannerStyle.ERROR)
}

@Composable
fun infoContentBanner(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val style = BannerStyle.INFO
    // No contentColor is applied on this path, so the slot content must set its own text color.
    renderContentBanner(
        modifier = modifier,
        backgroundColor = style.backgroundColor,
        iconTint = style.textColor,
        icon = style.text,
        content = content,
    )
}

@Composable
fun infoBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    renderStyledBanner(text = text, modifier = modifier, style = BannerStyle.INFO)
}

@Composable
fun successBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    renderStyledBanner(text = text, modifier = modifier, style = BannerStyle.SUCCESS)
}

@Composable
fun warningBanner(
    text: String,
    modifier: Modifier = Modifier,
) {
    renderStyledBanner(text = text, modifier = modifier, style = BannerStyle.WARNING)
}
