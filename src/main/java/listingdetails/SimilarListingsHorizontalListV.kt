/*
 * Draws a fixed-height, horizontally scrolling row of SmallThumb items for similar listings. A
 * null key list means the data is not there yet, so three placeholder thumbs with no key and no
 * click handler are shown. Otherwise there is one thumb per key, and tapping it passes that key to
 * onListingClicked.
 */
package listingdetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common.Dimens
import norrevex.SmallThumb

@Composable
fun SimilarListingsHorizontalListV(
    listingPks: List<Int>?,
    onListingClicked: (listingPk: Int) -> Unit,
) {
    val listState = rememberLazyListState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.Spacing190.space190),
    ) {
        // The row uses the same full width and height as the surrounding Box, so it fills the box
        // exactly.
        LazyRow(
            state = listState,
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.Spacing190.space190),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (listingPks == null) {
                items(3) {
                    SmallThumb(
                        modifier = Modifier,
                        listingPk = null,
                        onClick = null,
                    )
                }
            } else {
                // An empty list draws no items at all, not the placeholders, because only null
                // takes the placeholder branch.
                items(listingPks.size) { index ->
                    val listingPk = listingPks[index]
                    SmallThumb(
                        listingPk = listingPk,
                        onClick = { onListingClicked(listingPk) },
                    )
                }
            }
        }
    }
}
