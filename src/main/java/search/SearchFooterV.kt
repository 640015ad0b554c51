/*
 * Draws a static search footer from string resources and theme values: an untinted-description
 * info icon beside a bold title, a divider set between two spacers, then body text and a
 * smaller-spaced note. It takes no parameters and holds no state.
 */
package search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import ch.bratator.android.R
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.footnoteLineHeight
import app.ui.theme.textSmall
import app.ui.components.VerticalSpacer

@Composable
internal fun SearchFooterV() {

    // Children line up at the start, so each Text's center alignment applies only within that
    // text's own width.
    Column(
        modifier = Modifier.padding(horizontal = Dimens.space8, vertical = Dimens.space16),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription makes accessibility services skip the icon, leaving the
            // title beside it to carry the meaning.
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = null,
                tint = AppColors.iconTint,
            )

            // Inside the Row the title only takes the width it needs, so center alignment shows
            // only when the title wraps onto several lines.
            Text(
                text = stringResource(R.string.search_footer_title),
                color = AppColors.subtitleText,
                fontSize = TextUnit.textSmall,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }

        VerticalSpacer(Dimens.space16)

        // The divider gets its own horizontal inset on top of the Column padding, so it is shorter
        // than the text above and below it.
        Divider(
            modifier = Modifier.padding(horizontal = Dimens.space8),
            color = AppColors.navBarTint,
        )

        VerticalSpacer(Dimens.space16)

        Text(
            text = stringResource(R.string.search_footer_text),
            color = AppColors.subtitleText,
            fontSize = TextUnit.textSmall,
            textAlign = TextAlign.Center,
        )

        VerticalSpacer(Dimens.space8)

        // No fontSize is set here, so the note takes the size from the ambient text style rather
        // than textSmall, while lineHeight is set explicitly.
        Text(
            text = stringResource(R.string.search_footer_note),
            color = AppColors.subtitleText,
            textAlign = TextAlign.Center,
            lineHeight = TextUnit.footnoteLineHeight,
        )
    }
}
