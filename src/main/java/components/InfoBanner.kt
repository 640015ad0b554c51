/*
 * Draws one message in a full-width box with the info fill and medium rounded corners.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.AppColors

/** A full-width rounded info box with one message. */
@Composable
fun InfoBanner(text: String, modifier: Modifier = Modifier) {
    // The fill comes before the padding so it covers the padded area too. The caller's modifier is
    // applied first, so it sits outside both.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.bannerInfoFill, RoundedCornerShape(Dimens.Radius.medium))
            .padding(Dimens.space16),
        color = AppColors.textColor,
    )
}
