package app.navbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.ui.components.LikeIconV

/**
 * Like button sized to match NavBarIcon: a 34 by 40 dp box around a 28 dp icon.
 */
@Composable
fun NavBarLikeIcon(
    liked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    LikeIconV(
        liked = liked,
        enabled = enabled,
        size = DpSize(34.dp, 40.dp),
        iconSize = DpSize(28.dp, 28.dp),
        onClick = onClick
    )
}
