/*
 * Shows the saved searches as a titled list of cards, each with a map thumbnail, name and filter
 * summary. LastSearchesV goes through the list, wraps each LastSearchV in SwipeToDelete and passes
 * the matching Search to the caller's callbacks on tap or swipe. When the list is empty, nothing
 * is drawn, not even the title.
 */
package app.searchfilters

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.common.Dimens
import app.common.filterDescription
import app.core.AppColors
import app.ui.components.MapThumbnail
import app.ui.components.SwipeToDelete
import app.coroutines.prettyClickable
import app.ui.theme.titleFontSize
import ch.bratator.android.R
import ch.bratator.android.model.Search
import components.listrows.ListRowGroupTitle

@Composable
fun LastSearchesV(
    searches: List<Search>,
    onSearchSelect: (Search) -> Unit = {},
    onSearchDismiss: (Search) -> Unit = {}
) {
    if (searches.isNotEmpty()) {
        Column {
            ListRowGroupTitle(
                text = stringResource(R.string.last_searches_title),
                showDivider = false
            )
            // animateContentSize makes the column's height animate when a card is removed or
            // added, instead of jumping to the new size.
            Column(
                modifier = Modifier.animateContentSize(),
                verticalArrangement = Arrangement.spacedBy(Dimens.space8)
            ) {
                searches.forEach { search ->
                    key(search) {
                        SwipeToDelete(
                            onDelete = { onSearchDismiss(search) },
                            content = {
                                LastSearchV(
                                    search = search,
                                    onClick = { onSearchSelect(search) }
                                )
                            })
                    }
                }
            }
        }
    }
}

@Composable
private fun LastSearchV(
    search: Search,
    onClick: () -> Unit
) {
    // Modifier order matters: the outer padding insets the card from the screen edges, the
    // background and click area follow the rounded card, and the inner padding lies inside the
    // clickable area.
    Row(
        modifier = Modifier
            .padding(horizontal = Dimens.Horizontal.screenPadding)
            .fillMaxWidth()
            .background(AppColors.searchFill, RoundedCornerShape(Dimens.Radius.medium))
            .prettyClickable(onClick = onClick)
            .padding(Dimens.space8),
        horizontalArrangement = Arrangement.spacedBy(Dimens.space8)
    ) {

        // The thumbnail is a fixed 56dp square drawn from the search's bounds.
        MapThumbnail(search.bounds, Modifier.size(56.dp))

        Column(
        ) {

            Text(
                text = search.name,
                color = AppColors.mapCompassFill,
                fontSize = TextUnit.titleFontSize,
                fontWeight = FontWeight.SemiBold,
            )
            // The filter summary stops at two lines and ends with an ellipsis, while the name
            // above has no line limit.
            Text(
                text = filterDescription(search.filters),
                color = AppColors.mapCompassFill,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
