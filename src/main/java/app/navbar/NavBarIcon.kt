/*
 * Draws one icon slot of a navigation bar as a tappable button, tinting the icon by selection and
 * overlaying an optional dot badge that fades in and out. When `visible` is false it only emits an
 * empty box of the button's frame size. Clicks and optional long clicks go straight to
 * IconButtonV.
 */
package app.navbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import app.core.AppColors
import app.core.ThemeColors
import app.ui.components.IconButtonV

/**
 * `label` doubles as the icon's content description, so null leaves the icon without one. Both the
 * tint and the badge colour follow `selected`: with selected=false the icon and the badge both use
 * `unselectedColor`.
 */
@Composable
fun NavBarIcon(
    icon: Painter,
    selected: Boolean = true,
    label: String? = null,
    selectedColor: Color = ThemeColors.lightPrimary,
    unselectedColor: Color = ThemeColors.darkPrimary,
    badge: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    visible: Boolean = true,
    onClick: () -> Unit = {},
) {
    // A hidden icon keeps its place in the bar.
    if (!visible) {
        // Same 34 by 40 dp frame as the button below. Returning here means no button is built, so
        // onClick and onLongClick get no input while hidden.
        Box(Modifier.width(34.dp).height(40.dp))
        return
    }
    // The 34 by 40 dp button frame leaves room around the 28 dp icon; NavBarLikeIcon uses the
    // same sizes so both sit evenly in the bar.
    IconButtonV(
        onClick = onClick,
        modifier = Modifier
            .width(34.dp)
            .height(40.dp),
        onLongClick = onLongClick,
    ) {
        // This box wraps its largest child, the 28 dp icon, so the badge aligned TopEnd lands on
        // the icon's top-right corner rather than the button frame's.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                modifier = Modifier.size(28.dp),
                painter = icon,
                contentDescription = label,
                tint = if (selected) selectedColor else unselectedColor,
            )

            // Badge
            AnimatedVisibility(
                visible = badge,
                modifier = Modifier.align(Alignment.TopEnd),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // A 12 dp dot, 1 dp below the top. When selected it takes AppColors.mapLocateFill
                // instead of the icon tint; otherwise it matches the icon's unselected colour.
                Box(
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .size(12.dp)
                        .background(
                            color = if (selected) AppColors.mapLocateFill else unselectedColor,
                            shape = CircleShape
                        )
                )
            }
        }

    }
}
