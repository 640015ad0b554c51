/*
 * Renders a navigation-bar text button: centred text whose colour follows selection, clipped to
 * rounded corners and clickable with a button role. The caller's modifier is appended after the
 * built-in chain rather than replacing it.
 */
package app.navbar

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.coroutines.prettyClickable
import app.ui.theme.buttonTextSize

/**
 * minWidth and minHeight are only lower bounds, so longer text grows the button past them.
 */
@Composable
fun NavBarText(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    selectedColor: Color = AppColors.skeletonTint,
    unselectedColor: Color = AppColors.skeletonShine,
    minWidth: Dp = Dimens.SpacingFractions.space5,
    minHeight: Dp = Dimens.SpacingFractions.spaceUnit,
    fontWeight: FontWeight = FontWeight.Normal,
    onClick: () -> Unit = {},
) {
    val textAlign = TextAlign.Center
    // Clip comes first so the later modifiers, including the click area, are bounded by the 8 dp
    // rounded shape. The caller's modifier is applied last, so padding passed in sits inside the
    // clickable, rounded area rather than around it.
    Text(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .prettyClickable(
                onClick = onClick,
                role = Role.Button
            )
            .defaultMinSize(minWidth, minHeight)
            .then(modifier),
        text = text,
        color = if (selected) selectedColor else unselectedColor,
        fontSize = TextUnit.buttonTextSize,
        fontWeight = fontWeight,
        textAlign = textAlign
    )
}
