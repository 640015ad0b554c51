/*
 * Builds a fixed-height top bar in Jetpack Compose. NavBarLayout does the layout, and every public
 * entry point ends up calling it: the title overload of NavBarWithOptions and NavBarV call it
 * directly, and the text-and-close overload goes through the title overload. The layout places an
 * optional leading group, a weighted centre slot and an optional trailing group in one centred
 * row. An optional thin divider is pinned to the bottom edge.
 */
package app.navbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.ScreenColors
import app.ui.theme.titleFontSize

@Composable
private fun NavBarItemsV(content: @Composable () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        content()
    }
}

@Composable
fun NavBarTitleV(title: String) {
    Text(
        text = title,
        color = AppColors.mapCompassFill,
        fontSize = TextUnit.titleFontSize,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun NavBarWithOptions(
    modifier: Modifier = Modifier,
    title: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    showDivider: Boolean = true,
) {
    // A null title leaves the centre slot empty, but the slot still takes the weighted width, so
    // trailing actions stay at the far end.
    NavBarLayout(
        modifier = modifier,
        leading = leading,
        trailing = trailing,
        showDivider = showDivider,
        items = {
            title?.let { NavBarTitleV(it) }
        }
    )
}

@Composable
fun NavBarLayout(
    modifier: Modifier = Modifier,
    items: @Composable () -> Unit = {},
    contentModifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    showDivider: Boolean = true,
) {
    // The caller's modifier is chained after the default width, height and background, so it adds
    // to them; the earlier fixed height takes precedence over a later height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.Spacing56.space56)
            .background(ScreenColors.background)
            .then(modifier)
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = Dimens.Spacing32Alias.space32),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (leading != null) {
                NavBarItemsV(content = leading)
            }
            // weight(1f) gives this slot all the row width the leading and trailing groups leave
            // free; contentModifier applies only to this slot.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .then(contentModifier)
            ) {
                items()
            }
            if (trailing != null) {
                NavBarItemsV(content = trailing)
            }
        }

        // The divider is a sibling of the row inside the Box and is aligned to the bottom, so it
        // overlays the bar's lower edge without shifting the row's centring.
        if (showDivider) {
            Divider(
                modifier = Modifier.align(Alignment.BottomCenter),
                color = AppColors.progressTrack,
                thickness = 0.5.dp
            )
        }
    }
}

/** A bar with a title slot and trailing actions; the bottom line shows only with [withShadow]. */
@Composable
fun NavBarV(
    title: @Composable () -> Unit,
    actions: (@Composable () -> Unit)? = null,
    withShadow: Boolean = true,
) {
    NavBarLayout(
        items = title,
        trailing = actions,
        showDivider = withShadow,
    )
}

/**
 * A nav bar with a title and a close button on the leading side (AlneNiaComposables' form).
 */
@Composable
fun NavBarWithOptions(
    text: String,
    closeButton: @Composable () -> Unit,
) {
    // Passes the close button as the leading group and keeps the default divider.
    NavBarWithOptions(title = text, leading = closeButton)
}
