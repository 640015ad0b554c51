/*
 * Puts a label and a value side by side in a top-aligned ListRow, both in the app's text color.
 * The value goes through parseHtmlWithSuperscripts before display. It takes the remaining width
 * with right-aligned text, so the label keeps its natural size.
 */
package components.listrows

import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.AppColors
import app.coroutines.parseHtmlWithSuperscripts

@Composable
fun ListRowTextValue(
    text: String,
    valueText: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is chained onto the row, not onto either text.
    ListRow(
        modifier = Modifier.then(modifier),
        verticalAlignment = Alignment.Top,
        content = {
            Text(
                text = text,
                modifier = Modifier.padding(
                    vertical = Dimens.SpacingFractions.spaceUnit
                ),
                color = AppColors.textColor
            )
            Text(
                text = valueText.parseHtmlWithSuperscripts(),
                modifier = Modifier
                    .padding(start = Dimens.SpacingFractions.spaceUnit)
                    .padding(vertical = Dimens.SpacingFractions.spaceUnit)
                    .weight(1f),
                color = AppColors.textColor,
                textAlign = TextAlign.End
            )
        }
    )
}
