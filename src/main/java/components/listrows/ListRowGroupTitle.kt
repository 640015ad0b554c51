/*
 * Shows a section title in the subtitle colour with standard horizontal padding, optional extra
 * top and bottom spacing, and an optional divider below it. The caller's modifier is appended
 * after the built-in padding.
 */
package components.listrows

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.groupTitleSize

/** List row group title for sections */
@Composable
fun ListRowGroupTitle(
    text: String,
    modifier: Modifier = Modifier,
    showDivider: Boolean = true,
    showSpacing: Boolean = true,
) {
    val baseModifier = Modifier.padding(horizontal = Dimens.Spacing32Alias.space32)

    // With showSpacing false only the horizontal padding remains, for titles that must sit tight
    // against other content.
    val finalModifier = if (showSpacing) {
        baseModifier.padding(
            top = Dimens.SpacingFractions.space30,
            bottom = Dimens.SpacingFractions.space20,
        )
    } else {
        baseModifier
    }

    Text(
        text = text,
        modifier = finalModifier.then(modifier),
        color = AppColors.subtitleText,
        fontSize = TextUnit.groupTitleSize,
    )

    if (showDivider) {
        ListRowDivider()
    }
}
