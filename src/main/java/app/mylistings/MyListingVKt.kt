/*
 * Renders one of the owner's listings as a card: a cover image overlaid with status, stats and
 * unread badges, the address as title, two description lines, and action buttons chosen by status.
 * MyListingV builds the card and passes data down to the private helpers, which hold no state of
 * their own apart from the count each unread badge remembers. The caller supplies every count and
 * click callback. The description helpers build their lines from MyListing fields, drop null parts
 * and pass the rest to joinWith with ", ".
 */
package app.mylistings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.Dimens
import app.common.formatPrice
import app.common.formatShortDate
import app.core.AppColors
import app.coroutines.cardClickable
import app.coroutines.joinWith
import app.coroutines.nullIfBlank
import app.coroutines.rememberLastNonNull
import app.ui.components.CountBadge
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitle
import app.ui.components.BratatorCardV
import app.ui.components.BratatorImage
import app.ui.components.ListingOnlineBadge
import app.ui.components.ListingPausedBadge
import app.ui.components.RemovedBadge
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus

/**
 * Stateless card, so the caller must supply fresh counts to update the badges. A null
 * favoriteCount hides both stats badges, including the contact request count.
 */
@Composable
fun MyListingV(
    modifier: Modifier = Modifier,
    myListing: MyListing,
    unreadMessageCount: Int,
    unreadViewingCount: Int,
    favoriteCount: Int?,
    onCardClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onStatsClick: () -> Unit = {},
    onRepublishClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
) {
    // cardClickable comes first in the chain and the caller's modifier is appended after it with
    // then, so the caller's modifiers wrap the click handling rather than replacing it.
    BratatorCardV(
        modifier = Modifier
            .cardClickable(onClick = onCardClick)
            .then(modifier),
        header = {
            Box {
                // A listing without a cover image passes a null url.
                BratatorImage(
                    url = myListing.coverImage?.url,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(183.dp)
                        .clip(RoundedCornerShape(Dimens.Card.cornerRadius)),
                )
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(Dimens.paddingValues),
                ) {
                    // NEW and PUBLISHED share the online badge, and any status not listed here
                    // gets no badge.
                    when (myListing.status) {
                        MyListingStatus.PUBLISHED, MyListingStatus.NEW -> ListingOnlineBadge()
                        MyListingStatus.DISABLED -> ListingPausedBadge()
                        MyListingStatus.REMOVED -> RemovedBadge()
                        else -> Unit
                    }
                }
                // Placed at the top end of the image, opposite the status badge at the top start.
                StatsBadgesV(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(Dimens.paddingValues),
                    favoriteCount = favoriteCount,
                    contactRequestCount = myListing.contactRequestCount,
                )
                // The negative offset on both axes pulls the unread badges past the image's
                // top-left corner. Because this is the last child of the Box, they are drawn above
                // the status badge that shares that corner.
                UnreadBadgesV(
                    modifier = Modifier
                        .offset(x = (-8).dp, y = (-8).dp)
                        .align(Alignment.TopStart),
                    unreadMessageCount = unreadMessageCount,
                    unreadViewingCount = unreadViewingCount,
                )
            }
        },
        title = {
            BratatorCardTitle(myListing.publicAddress ?: "")
        },
        subtitle = {
            getDescriptionLine1(myListing).nullIfBlank()?.let { Text(it) }
            getDescriptionLine2(myListing).nullIfBlank()?.let { Text(it) }
        },
        content = {
            when (myListing.status) {
                // New, published and paused listings get the same three actions, so pausing does
                // not remove edit, statistics or share.
                MyListingStatus.NEW, MyListingStatus.PUBLISHED, MyListingStatus.DISABLED -> {
                    BratatorCardButton(
                        icon = Icons.Filled.Edit,
                        text = stringResource(ResourceIds2.my_listing_edit),
                        onClick = onEditClick,
                    )
                    BratatorCardButton(
                        icon = Icons.Filled.Assessment,
                        text = stringResource(ResourceIds2.my_listing_statistics),
                        onClick = onStatsClick,
                    )
                    BratatorCardButton(
                        icon = Icons.Filled.Share,
                        text = stringResource(ResourceIds2.my_listing_share),
                        onClick = onShareClick,
                    )
                }

                // A removed listing offers only republishing, and any other status gets no buttons
                // at all.
                MyListingStatus.REMOVED -> {
                    BratatorCardButton(
                        icon = Icons.Filled.Refresh,
                        text = stringResource(ResourceIds2.my_listing_republish),
                        onClick = onRepublishClick,
                    )
                }

                else -> Unit
            }
        },
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun StatsBadgesV(modifier: Modifier, favoriteCount: Int?, contactRequestCount: Int) {
    Box(modifier = modifier) {
        // Only an enter transition is given, so hiding uses AnimatedVisibility's default exit.
        AnimatedVisibility(
            visible = favoriteCount != null,
            enter = fadeIn(),
        ) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(Dimens.space4),
                verticalArrangement = Arrangement.spacedBy(Dimens.space4),
            ) {
                // The fallback of 0 covers composition during the exit animation, when
                // favoriteCount has already turned null.
                CountBadge(
                    text = stringResource(ResourceIds2.my_listing_favorites),
                    icon = Icons.Filled.Favorite,
                    count = favoriteCount ?: 0,
                )
                CountBadge(
                    text = stringResource(ResourceIds2.my_listing_contact_requests),
                    icon = Icons.Filled.Email,
                    count = contactRequestCount,
                )
            }
        }
    }
}

@Composable
private fun UnreadBadgeV(modifier: Modifier = Modifier, color: Color, count: Int) {
    // Keeps showing the last non-zero count while the badge animates out
    val displayCount = rememberLastNonNull(count.takeIf { it != 0 }) ?: 0
    // Visibility needs a strictly positive count, so negative counts stay hidden. The count 0 is
    // turned into null before rememberLastNonNull. When a count drops from 3 to 0, the shrinking
    // badge therefore still reads 3 rather than 0.
    AnimatedVisibility(count > 0, enter = scaleIn(), exit = scaleOut()) {
        Box(
            modifier = modifier
                .size(Dimens.Badge.size)
                .background(color, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = displayCount.toString(),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun UnreadBadgesV(modifier: Modifier, unreadMessageCount: Int, unreadViewingCount: Int) {
    // The message badge is placed first and the viewing badge second. A hidden badge takes no
    // width once its exit finishes, so a lone viewing badge moves into the first slot.
    Row(
        modifier = modifier,
    ) {
        UnreadBadgeV(
            modifier = Modifier.size(Dimens.Badge.size),
            color = AppColors.Palette.primaryContainer,
            count = unreadMessageCount,
        )
        UnreadBadgeV(
            modifier = Modifier
                .size(Dimens.Badge.size)
                .let {
                    // Shifting the viewing badge 3dp left makes it overlap the message badge. The
                    // test uses the count, not the animation state, so the shift goes away as soon
                    // as messages reach 0, even while that badge is still scaling out.
                    if (unreadMessageCount > 0)
                        it.offset(x = (-3).dp)
                    else
                        it
                },
            color = AppColors.Palette.tertiaryLight,
            count = unreadViewingCount,
        )
    }
}

@Composable
private fun getDescriptionLine1(listing: MyListing): String =
    listing.run {
        // For example, a shortTitle with a priceDisplay gives the title, then ", ", then "CHF "
        // followed by the formatted price. If both fields are null, the list is empty and the
        // subtitle drops the result when it is blank.
        listOfNotNull(
            shortTitle,
            priceDisplay?.formatPrice()?.let { "CHF $it" },
        ).joinWith(", ")
    }

@Composable
private fun getDescriptionLine2(listing: MyListing): String =
    listing.run {
        // The offer type part is always present, because the when has a branch for each of its two
        // values. Only the listing's fields decide which parts appear.
        listOfNotNull(
            when (offerType) {
                ListingOfferType.RENT -> stringResource(ResourceIds2.offer_type_rent)
                ListingOfferType.SALE -> stringResource(ResourceIds2.offer_type_sale)
            },
            when (movingDateType) {
                MovingDateType.IMMEDIATELY -> stringResource(ResourceIds2.moving_date_immediately)
                MovingDateType.BY_AGREEMENT -> stringResource(ResourceIds2.moving_date_by_agreement)
                // A SPECIFIC_DATE listing must carry a movingDate, because the non-null assertion
                // throws if it is null.
                MovingDateType.SPECIFIC_DATE -> movingDate!!.formatShortDate()
            }
        ).joinWith(", ")
    }
