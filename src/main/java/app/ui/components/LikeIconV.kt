/*
 * Draws a heart toggle inside IconButtonV. liked drives both the outline's colour animation and
 * whether the filled heart is visible. enabled picks, for each heart, between its normal tint and
 * fillColor. Taps go straight to onClick.
 */
package app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.core.AppColors

/**
 * Reading State.value here during composition makes the icon recompose on each animated colour
 * frame.
 */
private fun State<Color>.value(): Color = this.value

/**
 * An outlined heart drawn with a filled heart fading and scaling in over it while liked is true.
 * Clicks work only when enabled is true.
 */
@Composable
fun LikeIconV(
    liked: Boolean,
    enabled: Boolean = true,
    size: DpSize = DpSize(width = 30.dp, height = 24.dp),
    iconSize: DpSize? = null,
    activeColor: Color = AppColors.chipSurface,
    inactiveColor: Color = AppColors.secondaryLight,
    fillColor: Color = AppColors.onSecondaryLight,
    onClick: () -> Unit = {},
) {
    // The outline colour moves from inactiveColor to activeColor as liked changes. The filled
    // heart uses activeColor at once.
    val color = animateColorAsState(
        targetValue = if (liked) activeColor else inactiveColor,
        label = "icon-color"
    )
    // size sets the button to 30 by 24 dp by default. The icons are only resized when iconSize is
    // given.
    IconButtonV(
        modifier = Modifier.size(size),
        onClick = onClick,
        enabled = enabled,
        content = {
            Icon(
                imageVector = Icons.Default.FavoriteBorder,
                contentDescription = null,
                modifier = iconSize?.let {
                    // When iconSize is null, the plain Modifier is used and the icon keeps its own
                    // size.
                    Modifier
                        .size(iconSize)
                } ?: Modifier,
                tint = if (enabled) color.value() else fillColor,
            )
            AnimatedVisibility(
                visible = liked,
                enter = fadeIn() + scaleIn(),
                exit = fadeOut()
            ) {
                // Entry both fades and scales in, but exit only fades. When disabled, this heart
                // also takes fillColor, so a liked, disabled icon shows both hearts in the same
                // colour.
                Icon(
                    imageVector = Icons.Default.Favorite,
                    contentDescription = null,
                    modifier = iconSize?.let {
                        Modifier
                            .size(iconSize)
                    } ?: Modifier,
                    tint = if (enabled) activeColor else fillColor
                )
            }
        }
    )
}
