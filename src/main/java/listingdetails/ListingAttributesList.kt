/*
 * Renders listing attribute groups as a column of rows, plus a skeleton version to show in their
 * place. ListingAttributesListV walks the groups in list order, emitting each group's title row
 * followed by one name/value row per attribute. ListingAttributesPlaceholder takes no data and
 * draws fixed skeleton content on the light background: tinted title bars, dividers and blank
 * rows.
 */
package listingdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import ch.bratator.android.model.ListingAttributesGroup
import app.common.Dimens
import app.core.AppColors
import app.ui.theme.titleFontSize
import components.listrows.ListRow
import components.listrows.ListRowDivider
import components.listrows.ListRowGroupTitle
import components.listrows.ListRowTextValue

@Composable
fun ListingAttributesListV(
    attributesList: List<ListingAttributesGroup>?,
) {
    Column {
        // A null list and an empty list both leave the column empty, and this function never shows
        // the placeholder on its own.
        if (attributesList != null) {
            attributesList.forEach { group ->
                // Group Title
                ListRowGroupTitle(
                    text = group.title,
                )

                // Details
                group.attributes.forEach { detail ->
                    ListRowTextValue(
                        text = detail.name,
                        valueText = detail.text,
                    )
                }

            }
        }
    }
}

@Composable
fun ListingAttributesPlaceholder() {
    Column(modifier = Modifier.background(AppColors.backgroundLight)) {
        // Two skeleton groups are drawn, and each gets four blank rows from the inner loop, so
        // there are eight blank rows in all.
        repeat(2) {
            // Placeholder bar in place of the group title
            Text(
                " ",
                modifier = Modifier
                    .padding(
                        start = Dimens.Horizontal.screenPadding,
                        top = Dimens.space16,
                        bottom = Dimens.space8,
                    )
                    .fillMaxWidth(0.4f)
                    .background(AppColors.skeletonTint, RoundedCornerShape(Dimens.Spacing3To24.space3)),
                fontSize = TextUnit.titleFontSize,
                fontWeight = FontWeight.Bold,
            )
            ListRowDivider()

            // Each pass adds two rows, so two passes give four rows per group, and their
            // single-space text gives each row a line of text height.
            repeat(2) {
                ListRow {
                    Text(" ")
                }
                ListRow {
                    Text(" ")
                }
            }
        }
    }
}
