/*
 * Builds a card with an optional leading icon, a title and subtitle block, and optional extra
 * content under a divider. BratatorCardV wraps the title and subtitle slots in ProvideTextStyle,
 * using styles copied from the current LocalTextStyle, so text passed into those slots picks up
 * the card's colour, size and weight. BratatorCardTitleV is a title row that relies on that
 * inherited style when placed in the title slot. BratatorCardButton is a full-width clickable
 * icon-and-label row that sets its own padding, so it can sit directly in the content slot.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.ThemeColors
import androidx.compose.foundation.clickable
import app.ui.theme.bodyFontSize
import app.ui.theme.buttonTextSize
import app.ui.theme.titleFontSize

@Composable
fun BratatorCardV(
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    title: @Composable () -> Unit,
    subtitle: @Composable () -> Unit = {},
    content: @Composable (ColumnScope.() -> Unit)? = null,
) {
    Card(
        elevation = 2.dp,
        modifier = modifier
    ) {
        Column {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = Dimens.space16,
                        vertical = Dimens.space16
                    )
            ) {
                // The 16dp spacer is added only together with the icon, so a card without an icon
                // has no extra gap above the title.
                if (leadingIcon != null) {
                    leadingIcon()
                    VerticalSpacer(height = Dimens.space16)
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.space8)
                ) {
                    // Text inside title and subtitle inherits these styles, so BratatorCardTitleV's
                    // Text sets no style of its own.
                    ProvideTextStyle(
                        value = titleStyle
                    ) {
                        title()
                    }
                    ProvideTextStyle(
                        value = descriptionStyle
                    ) {
                        subtitle()
                    }
                }
            }
            // The divider is only shown above optional card content
            if (content != null) {
                // The content lambda runs in the outer Column, outside the padded block, so it
                // spans the full card width and must supply its own padding, as BratatorCardButton
                // does.
                Divider(color = AppColors.navBarTint)
                content()
            }
        }
    }
}

/**
 * The style is read through a composable getter because LocalTextStyle.current is only available
 * during composition. Copying it keeps any ambient attributes that are not overridden here.
 */
@get:Composable
private val titleStyle
    get() = LocalTextStyle.current.copy(
        color = AppColors.textColor,
        fontSize = TextUnit.titleFontSize,
        fontWeight = FontWeight.Bold,
    )

/**
 * No fontWeight is set, so the subtitle keeps whatever weight the ambient style provides.
 */
@get:Composable
private val descriptionStyle
    get() = LocalTextStyle.current.copy(
        color = AppColors.textColor,
        fontSize = TextUnit.bodyFontSize,
    )

@Composable
fun BratatorCardTitleV(text: String, content: @Composable (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // weight(1f) gives the text the width left over after the trailing content is measured, so
        // the trailing content keeps its size. A long title wraps to at most 2 lines and then ends
        // in an ellipsis.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        if (content != null) {
            // The 2dp top padding lowers the trailing content slightly relative to the top of the
            // title text.
            Box(
                modifier = Modifier.padding(top = 2.dp)
            ) {
                content()
            }
        }
    }
}

@Composable
fun BratatorCardButton(
    icon: Painter,
    label: String,
    onClick: () -> Unit = {},
) {
    // clickable comes before padding in the chain, so the padded 16dp by 12dp margins are part of
    // the touch and ripple area. fillMaxWidth then stretches the row across the card.
    Row(
        modifier = Modifier
            .clickable(role = Role.Button, onClick = onClick)
            .padding(
                horizontal = Dimens.space16,
                vertical = Dimens.space12
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = ThemeColors.lightPrimary
        )
        Text(
            text = label,
            color = ThemeColors.lightPrimary,
            fontSize = TextUnit.buttonTextSize
        )
    }
}
