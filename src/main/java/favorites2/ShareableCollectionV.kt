/*
 * Shows a pull-to-refresh list of liked listings as large thumbnails with reaction rows. While
 * listings is null it shows placeholder rows, and when listings is an empty list it shows an empty
 * state. One lazy list state is shared by three users: the pagination monitor, the
 * scroll-to-listing effect and the LazyColumn. When the promotion is on, the first row's reaction
 * row writes its root position into reactionButtonPosition. The promotion overlay, drawn after the
 * Box, reads that position, so the overlay can only appear once that row has been laid out.
 */
package favorites2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ReactionType
import app.common.Dimens
import app.ui.components.FeaturePromotionV
import app.ui.components.ListRefreshState
import app.ui.components.PullRefreshIndicator
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import app.coroutines.withPaginationScrollMonitoring
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import norrevex.BigThumbV
import norrevex.ReactionsV

/**
 * The receiver ListRefreshState supplies onScrolledCloseToBottom for paging. onStatusChanged and
 * onIndexPair receive listingPk. onReactionPicked and onIndexSelected receive the row's likePk
 * instead, and are skipped when likePk is null.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListRefreshState.ShareableCollectionV(
    listings: List<ListingLike>?,
    hasShareableCollection: Boolean,
    showPromotion: Boolean = false,
    scrollToListing: Flow<Int> = emptyFlow(),
    onStatusChanged: (Int, LikeStatus?, LikeStatus?) -> Unit = { _: Int, _: LikeStatus?, _: LikeStatus? -> },
    onIndexPair: (Int, Int) -> Unit = { _: Int, _: Int -> },
    onReactionPicked: (Int, ReactionType) -> Unit = { _: Int, _: ReactionType -> },
    onIndexSelected: (Int) -> Unit = { _: Int -> },
    onPromotionClose: () -> Unit = {}
) {
    // Pagination monitoring wraps the remembered list state, watching listings with a
    // loadThreshold of 15 and calling the receiver's onScrolledCloseToBottom.
    val lazyListState = rememberLazyListState().withPaginationScrollMonitoring(
        items = listings,
        loadThreshold = 15,
        onScrolledCloseToBottom = this.onScrolledCloseToBottom
    )
    val pullRefreshState = rememberPullRefreshState()
    // Stays null until the first row's reactions have been positioned, and is only set while
    // showPromotion is true. The promotion overlay waits on it.
    var reactionButtonPosition by remember { mutableStateOf<Offset?>(null) }

    // Handle scrolling to specific listing
    LaunchedEffect(scrollToListing, listings) {
        scrollToListing.collect { listingPk ->
            val index = listings?.indexOfFirst { it.listingPk == listingPk }
            // index is null when listings is null and -1 when no row matches, and both skip
            // scrolling. For example, listingPk 42 found at position 3 animates to item 3.
            if (index != -1 && index != null) {
                lazyListState.animateScrollToItem(index)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(state = pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // Only a non-null empty list shows the empty state. A null list falls through to the
        // placeholder rows.
        if (listings?.isEmpty() == true) {
            ShareableCollectionEmptyState(hasShareableCollection = hasShareableCollection)
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = lazyListState,
                contentPadding = PaddingValues(
                    start = Dimens.space32,
                    top = Dimens.space16,
                    end = Dimens.space32,
                    bottom = Dimens.space24
                ),
                verticalArrangement = Arrangement.spacedBy(Dimens.space16)
            ) {
                if (listings == null) {
                    // Ten placeholder rows are shown while data is still unknown.
                    items(10, itemContent = ShareableCollectionPreviews.lambda1)
                } else {
                    // Rows are keyed by listingPk, which lets animateItemPlacement follow a
                    // listing when it moves. The pks must be unique, since LazyColumn rejects
                    // duplicate keys.
                    items(
                        count = listings.size,
                        key = { index -> listings[index].listingPk },
                        contentType = { index ->
                            listings[index]
                            null
                        }
                    ) { index ->
                        val listingLike = listings[index]
                        // BigThumbV reports (old, new), but the forwarded call passes (listingPk,
                        // new, old), so the last two arguments are swapped.
                        BigThumbV(
                            listingPk = listingLike.listingPk,
                            modifier = Modifier
                                .animateItemPlacement(),
                            showActions = true,
                            onStatusChanged = { oldValue: LikeStatus?, newValue: LikeStatus? ->
                                onStatusChanged(listingLike.listingPk, newValue, oldValue)
                            },
                            onClick = { listingPairPk ->
                                onIndexPair(listingLike.listingPk, listingPairPk)
                            },
                            reactionSummaryRow = { listing ->
                                val reactionSummaries = listingLike.reactionSummaries
                                if (reactionSummaries != null) {
                                    // The reaction row is drawn only when reactionSummaries is
                                    // non-null. Its enabled flag comes from the listing that
                                    // BigThumbV passes in, not from listingLike.
                                    ReactionsV(
                                        type = listingLike.ownReaction?.reactionType,
                                        reactionSummaries = reactionSummaries,
                                        modifier = if (showPromotion && index == 0) {
                                            // The first row records its root position on every
                                            // layout pass, which keeps the overlay aligned if that
                                            // row moves.
                                            Modifier.onGloballyPositioned { coordinates ->
                                                reactionButtonPosition = coordinates.positionInRoot()
                                            }
                                        } else Modifier,
                                        enabled = listing.isAvailable,
                                        onReactionClick = { reaction: ReactionType ->
                                            listingLike.likePk?.let { likePk ->
                                                onReactionPicked(likePk, reaction)
                                            }
                                        },
                                        onCountClick = {
                                            if (hasShareableCollection) {
                                                // The summary click is forwarded only while
                                                // hasShareableCollection is true, and only for
                                                // rows that have a likePk.
                                                listingLike.likePk?.let { likePk ->
                                                    onIndexSelected(likePk)
                                                }
                                            }
                                        }
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
        // Drawn last in the Box so it sits above the list, centred at the top.
        PullRefreshIndicator(
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }

    // Each return here leaves the whole composable. That is harmless because this block comes
    // last, but it means nothing is shown when there is no first listing or it has no summaries.
    if (showPromotion) {
        // Only show the promotion on the first listing
        val listing = listings?.firstOrNull() ?: return
        // Show the reaction promotion, if we have a position for the icon button.
        reactionButtonPosition?.let { position ->
            val reactionSummaries = listing.reactionSummaries ?: return
            // The overlay is anchored at the measured root position of the first row's reactions.
            FeaturePromotionV(
                measurements = position,
                ok = onPromotionClose,
                title = stringResource(R.string.reactions_promotion_title),
                message = stringResource(R.string.reactions_promotion_message),
            ) {
                // A reaction picked in the overlay closes the promotion first, even when likePk is
                // null. Only after that is it forwarded like a normal pick.
                ReactionsV(
                    type = listing.ownReaction?.reactionType,
                    reactionSummaries = reactionSummaries,
                    onReactionClick = { reaction: ReactionType ->
                        onPromotionClose()
                        listing.likePk?.let { likePk ->
                            onReactionPicked(likePk, reaction)
                        }
                    },
                )
            }
        }
    }
}
