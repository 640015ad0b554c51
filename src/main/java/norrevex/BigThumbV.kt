/*
 * Renders one listing as a large card through ListingThumbV, which takes the listing key and a
 * placeholder. It hands back the listing, its new flag and the like and dislike actions. The photo
 * area is a horizontal pager, and its current page is read both for the tap callback and for the
 * page indicator. Every tap on the card or on a button calls onInteracted before its own action,
 * so a caller can count the interaction apart from what it does.
 */
package norrevex

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.common.currencyStringExtra
import app.core.AppColors
import app.ui.components.NewBadgeV
import app.ui.components.UrlImage
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing

/**
 * The big listing card: swipeable photos with a page count, the "new" badge, price and title, the
 * like and hide buttons, and an optional row below (the reactions of a shared collection).
 *
 * @param monitoringEnabled when false, the listing counts as active on the map at once instead of
 * after two seconds on screen
 * @param onStatusChanged gets the like status before and after a like or hide tap
 * @param onInteracted called when the user taps the card or one of its buttons
 * @param onClick gets the index of the photo shown when the card was tapped
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BigThumbV(
    listingPk: Int,
    modifier: Modifier = Modifier,
    monitoringEnabled: Boolean = true,
    showActions: Boolean = true,
    elevation: Dp = 0.dp,
    onStatusChanged: (oldStatus: LikeStatus?, newStatus: LikeStatus?) -> Unit = { _, _ -> },
    onInteracted: () -> Unit = {},
    reactionSummaryRow: @Composable (Listing) -> Unit = {},
    onClick: (imageIndex: Int) -> Unit = {},
) {
    // onStatusChanged is passed on unchanged; this card only calls the like and dislike actions it
    // is handed back.
    ListingThumbV(
        listingId = listingPk,
        modifier = modifier,
        skipActiveDelay = !monitoringEnabled,
        placeholder = { BigThumbPlaceholder() },
        onStatusChanged = onStatusChanged,
    ) { listing, isNew, onLike, onDislike ->
        Surface(elevation = elevation) {
            Column {
                // When the gallery is empty, the cover image alone is shown. With no cover either,
                // the list is empty and the pager has zero pages.
                val images = listing.images.ifEmpty { listOfNotNull(listing.coverImage) }
                // The page count is given as a lambda over images; for example, three photos make
                // pages 0 to 2.
                val pagerState = rememberPagerState(pageCount = { images.size })
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.Spacing190.space190)
                        .clickable {
                            // The current page is read at tap time, so a user who swiped to the
                            // third photo gives onClick the index 2.
                            onInteracted()
                            onClick(pagerState.currentPage)
                        }
                ) {
                    // Each page prefers urlListingSearch and falls back to url; an image with
                    // neither draws nothing on its page.
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        val image = images[page]
                        (image.urlListingSearch ?: image.url)?.let { url ->
                            UrlImage(url = url, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                    }
                    // Called after the pager in the Box scope with the current page and the page
                    // count, so whatever it places is drawn above the photos.
                    BigThumbVSingletons.imageSwiperLambda(this, pagerState.currentPage, images.size)
                    // Also placed after the pager, so the badge stays above the photo in the top
                    // start corner.
                    if (isNew) {
                        NewBadgeV(modifier = Modifier.align(Alignment.TopStart).padding(Dimens.space8))
                    }
                }
                Row(
                    modifier = Modifier.padding(Dimens.space8),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the texts take the width the buttons leave, so a long title
                    // ends in an ellipsis rather than pushing the buttons out.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = listing.currencyStringExtra(),
                            fontWeight = FontWeight.Bold,
                            color = AppColors.textColor,
                        )
                        // Falls back to the zip code and city when the listing has no short title.
                        Text(
                            text = listing.shortTitle ?: listing.zipCodeCity,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = AppColors.subtitleText,
                        )
                    }
                    // With showActions false, only the price and title remain; tapping the card
                    // still works.
                    if (showActions) {
                        IconButton(onClick = {
                            onInteracted()
                            onDislike()
                        }) {
                            Icon(imageVector = Icons.Filled.VisibilityOff, contentDescription = null, tint = AppColors.iconTint)
                        }
                        IconButton(onClick = {
                            onInteracted()
                            onLike()
                        }) {
                            // The heart is filled only for LIKED; DISLIKED and no status both show
                            // the outline.
                            Icon(
                                imageVector = if (listing.likeStatus == LikeStatus.LIKED) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                contentDescription = null,
                                tint = AppColors.heartFill,
                            )
                        }
                    }
                }
                // Called for every card; its default draws nothing, so only callers that pass a
                // row add height here.
                reactionSummaryRow(listing)
            }
        }
    }
}
