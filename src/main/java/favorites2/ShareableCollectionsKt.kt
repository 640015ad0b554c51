/*
 * Renders a pull-to-refresh list of shareable collections as cards. The nullable list encodes
 * three states: null shows twenty loading placeholders, an empty list shows the empty state, and
 * anything else shows one card per collection. drawItem builds each card from drawImages,
 * drawBadge and the collection's privacy flag. drawPlaceholder stands in for both loading rows and
 * collections whose listing details are still missing. Clicks are reported upward only as the
 * collection's pk, through the three callbacks.
 */
package favorites2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.coroutines.prettyClickable
import app.coroutines.withPaginationScrollMonitoring
import app.coroutines.withScrollToTop
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitleV
import app.ui.components.BratatorCardV
import app.ui.components.PlaceholderElementVBox
import app.ui.components.PrivateBadgeV
import app.ui.components.PullRefreshIndicator
import app.ui.components.SharedBadgeV
import app.ui.components.UrlImage
import app.ui.components.ListRefreshState
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import sharing.CollectionState
import sharing.ShareableCollectionItem
import ch.bratator.android.R

/**
 * The extension receiver supplies the refresh context. The scroll-to-top trigger defaults to a
 * flow that never emits, so it is optional for callers.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ListRefreshState.shareableCollections(
    collections: List<ShareableCollectionItem>?,
    scrollToTopTrigger: Flow<Unit> = emptyFlow(),
    onCollectionClicked: (pk: Int) -> Unit,
    onShareButtonClicked: (pk: Int) -> Unit,
    onUnfollowButtonClicked: (pk: Int) -> Unit,
) {
    // Loads the next page when the list is scrolled close to its end
    val listState = rememberLazyListState()
        .withPaginationScrollMonitoring(collections, 15, onScrolledCloseToBottom)
    // Wrapping the whole Box keeps pull-to-refresh active in all three list states, including the
    // empty state.
    val pullToRefreshState = rememberPullRefreshState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pullRefresh(pullToRefreshState),
    ) {
        // The check is `== true`, so a null list falls through to the LazyColumn, where it draws
        // placeholders rather than the empty state.
        if (collections?.isEmpty() == true) ShareableCollectionsEmptyState()
        else LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState.withScrollToTop(scrollToTopTrigger),
            contentPadding = PaddingValues(
                start = Dimens.Horizontal.screenPadding,
                top = Dimens.space16,
                end = Dimens.Horizontal.screenPadding,
                bottom = Dimens.space32,
            ),
            verticalArrangement = Arrangement.spacedBy(Dimens.space16),
        ) {
            // Twenty fixed rows with no keys, so they are not animated or tracked across
            // recomposition.
            if (collections == null) {
                // Still loading: show placeholder cards
                items(count = 20) {
                    drawPlaceholder()
                }
            } else {
                // Keys are the collection pk, so pk values must be unique within the list.
                // LazyColumn rejects duplicate keys, and animateItemPlacement relies on these keys
                // to move rows. The constant contentType lets every row reuse the same composition
                // slot type.
                items(
                    count = collections.size,
                    key = { index -> collections[index].pk },
                    contentType = { "shareable-collection" },
                ) { index ->
                    val collection = collections[index]
                    // A collection without listing details keeps its position and remains
                    // clickable, but it is drawn as a placeholder until the details arrive.
                    if (collection.hasListingDetails) {
                        drawItem(
                            collection = collection,
                            modifier = Modifier.animateItemPlacement(),
                            onClick = { onCollectionClicked(collection.pk) },
                            onPrimaryAction = { onShareButtonClicked(collection.pk) },
                            onSecondaryAction = { onUnfollowButtonClicked(collection.pk) },
                        )
                    } else {
                        // Uses the same 238 dp placeholder as the loading rows, plus a click that
                        // opens the collection by pk.
                        drawPlaceholder(
                            modifier = Modifier
                                .animateItemPlacement()
                                .clickable { onCollectionClicked(collection.pk) },
                        )
                    }
                }
            }
        }
        // Placed after the list so it draws on top of it, pinned to the top centre of the Box.
        PullRefreshIndicator(
            pullToRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

/**
 * The caller's modifier is chained after prettyClickable, so a placement animation passed in wraps
 * the click area too.
 */
@Composable
private fun drawItem(
    collection: ShareableCollectionItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
) {
    BratatorCardV(
        modifier = Modifier
            .prettyClickable(onClick = onClick)
            .then(modifier),
        leadingIcon = {
            drawImages(collection)
        },
        title = {
            BratatorCardTitleV(
                text = if (collection.isPrivateOrShared) {
                    // Private and shared collections get a fixed name instead of one built from
                    // the owner.
                    stringResource(
                        id = R.string.favorites2_shared_collection_name,
                    )
                } else {
                    // Formats a string with the owner name, falling back to another resource
                    // string when ownerName is null.
                    stringResource(
                        id = R.string.animal,
                        collection.ownerName ?: stringResource(
                            id = R.string.view_matching_edit_button,
                        ),
                    )
                },
                content = { drawBadge(collection.state) },
            )
        },
        subtitle = {
            collection.listingsCount?.let {
                // The count is passed both as the plural quantity and as the format argument. For
                // example, 1 selects the singular form and inserts "1". The subtitle is left out
                // entirely when listingsCount is null.
                Text(
                    text = pluralStringResource(
                        id = R.plurals.favorites_collection_properties,
                        count = it,
                        it,
                    ),
                )
            }
        },
        content = {
            if (collection.isPrivateOrShared) {
                // Each card shows exactly one button. Private or shared collections get Share,
                // which calls onPrimaryAction; all others get Unfollow, which calls
                // onSecondaryAction.
                BratatorCardButton(
                    label = stringResource(id = R.string.view_mortgage_share),
                    icon = rememberVectorPainter(Icons.Filled.Share),
                    onClick = onPrimaryAction,
                )
            } else {
                BratatorCardButton(
                    label = stringResource(id = R.string.view_mortgage_unfollow),
                    icon = rememberVectorPainter(Icons.Filled.Cancel),
                    onClick = onSecondaryAction,
                )
            }
        },
    )
}

/**
 * Always lays out three equal-width, 100 dp-tall slots, one per listing pk at most.
 */
@Composable
private fun drawImages(collection: ShareableCollectionItem) {
    // A null pk list is treated as empty, which leaves all three slots blank.
    val listingPKs = collection.listingPks ?: emptyList()
    val imageModifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(Dimens.Spacing3To24.space3))
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (it in 0 until 3) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(100.dp),
            ) {
                // Slots past the end of the pk list stay as empty boxes. For example, pks [7, 9]
                // with images {7: url} give an image, then a placeholder, then an empty slot.
                if (it < listingPKs.size) {
                    val itemListingPk = listingPKs.getOrNull(it)
                    // A pk with no entry in the images map, or a null map, shows a grey
                    // placeholder instead of an image.
                    if (collection.images != null && collection.images.containsKey(itemListingPk)) {
                        UrlImage(
                            url = collection.images[itemListingPk]!!,
                            modifier = imageModifier,
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        PlaceholderElementVBox(
                            modifier = imageModifier,
                            height = null,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun drawBadge(state: CollectionState) {
    when (state) {
        CollectionState.PRIVATE -> PrivateBadgeV()
        CollectionState.SHARED -> SharedBadgeV()
        // Collections shared with the user get no badge at all.
        CollectionState.SHARED_WITH_ME -> Unit
    }
}

/**
 * Internal rather than private, so it can be used outside this file. Its fixed 238 dp height keeps
 * loading rows roughly card-sized.
 */
@Composable
internal fun drawPlaceholder(modifier: Modifier = Modifier) {
    PlaceholderElementVBox(
        modifier = modifier,
        height = 238.dp,
    )
}
