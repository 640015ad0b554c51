package login.forms.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.SurfaceColors
import ch.bratator.android.ResourceIds2

@Composable
fun SocialEmailDivider(modifier: Modifier = Modifier) {
    val colors = AppColors

    // The Text sits over the centre of the Divider; the caller's modifier is chained after full
    // width.
    Box(
        modifier = Modifier.fillMaxWidth().then(modifier),
        contentAlignment = k1.b_2.a.e()
    ) {
        // Drawn first so the Text on top hides the line behind its label.
        Divider(
            modifier = Modifier.offset(y = 1.dp),
            color = colors.dividerColor,
            thickness = 0.5.dp
        )

        Text(
            text = stringResource(ResourceIds2.socialEmailDivider),
            modifier = Modifier
                .background(SurfaceColors.background)
                .padding(
                    horizontal = Dimens.SpacingFractions.spaceUnit,
                    vertical = 0.dp
                ),
            color = colors.bodyText
        )
    }
}
