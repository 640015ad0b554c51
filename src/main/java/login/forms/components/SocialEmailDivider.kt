/*
 * Draws a thin horizontal line across the available width with a centered label on top of it. The
 * label's light background hides the line behind the text, so the label appears as a gap in the
 * divider.
 */
package login.forms.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import ch.bratator.android.R

@Composable
fun SocialEmailDivider(modifier: Modifier = Modifier) {
    val colors = AppColors

    // fillMaxWidth is applied before the caller's modifier, so the box spans the full width even
    // when the caller passes none.
    Box(
        modifier = Modifier.fillMaxWidth().then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // The line is offset 1.dp downward from the box's center, where the text is centered.
        Divider(
            modifier = Modifier.offset(y = 1.dp),
            color = colors.dividerTint,
            thickness = 0.5.dp
        )

        // Drawn after the divider in the same Box, the text sits on top of it. Its padding widens
        // the background band past the text on both sides.
        Text(
            text = stringResource(R.string.socialEmailDivider),
            modifier = Modifier
                .background(AppColors.backgroundLight)
                .padding(
                    horizontal = Dimens.SpacingFractions.spaceUnit,
                    vertical = 0.dp
                ),
            color = colors.textColor
        )
    }
}
