/*
 * Lays out one large thumbnail per listing key in a padded, full-width column, tagging each
 * thumbnail's click and like-status callbacks with its key before passing them up.
 */
package listingdetails

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import ch.bratator.android.model.LikeStatus
import norrevex.BigThumbV

@Composable
fun SimilarListingsVerticalListV(
    listingPks: List<Int>,
    onListingClicked: (Int, Int) -> Unit,
    onListingLikeStatusChanged: (Int, LikeStatus?, LikeStatus?) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.SpacingFractions.spaceUnit),
    ) {
        // Thumbnails follow list order; an empty list gives an empty column and duplicate keys
        // give repeated thumbnails.
        for (pk in listingPks) {
            // Each lambda captures its own pk; the click's Int argument is forwarded unchanged.
            BigThumbV(
                listingPk = pk,
                modifier = Modifier.padding(bottom = Dimens.SpacingFractions.space20),
                onStatusChanged = { before, after ->
                    onListingLikeStatusChanged(
                        pk,
                        before,
                        after
                    )
                },
                onClick = { onListingClicked(pk, it) },
            )
        }
    }
}
