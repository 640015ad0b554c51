/*
 * Renders a draft listing as a card for the my-listings screen, and derives the card's title and
 * detail text from the draft's update data. MyListingDraftV fills the card's image, title, detail
 * and button slots. The title comes from getAddress and the detail from getDescription. The three
 * click callbacks are only forwarded to the card and its two buttons, so the caller owns all
 * navigation and deletion.
 */
package app.mylistings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.common.formatShortDate
import app.common.instance
import app.coroutines.clickableCard
import app.coroutines.joinParts
import app.coroutines.nullIfEmpty
import app.ui.components.DraftBadge
import app.ui.components.BratatorCardButton
import app.ui.components.BratatorCardTitle
import app.ui.components.BratatorCardV
import app.ui.components.BratatorImage
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MovingDateType
import ch.bratator.android.model.MyListingDraft
import ch.bratator.android.model.MyListingUpdate

@Composable
fun MyListingDraftV(
    modifier: Modifier = Modifier,
    myListingDraft: MyListingDraft,
    onClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
) {
    // The click handling is applied first and the caller's modifier is appended with then, so
    // anything the caller adds wraps the already clickable card.
    BratatorCardV(
        Modifier
            .clickableCard(
                onClick = onClick,
            )
            .then(modifier),
        top = {
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                // Only the first image is shown. The URL is null when images is null or empty, and
                // that null is passed straight to BratatorImage.
                BratatorImage(
                    imageUrl = myListingDraft.update.images?.firstOrNull()?.url,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(183.dp)
                        .clip(RoundedCornerShape(Dimens.Spacing3To24.instance.space3)),
                )
                // Box stacks its children, so the badge is drawn on top of the image's top-start
                // corner, inset by the shared padding.
                Box(Modifier.align(Alignment.TopStart).padding(Dimens.instance.paddingValues)) {
                    DraftBadge()
                }
            }
        },
        title = {
            getAddress(myListingDraft.update)?.let {
                // The title slot stays empty when getAddress returns null, so a draft with no
                // address parts gets no title.
                BratatorCardTitle(text = it)
            }
        },
        detail = {
            Text(text = getDescription(myListingDraft.update))
        },
        bottom = {
            BratatorCardButton(
                icon = Icons.Outlined.Edit,
                text = stringResource(ResourceIds2.draftPrimaryAction),
                onClick = onPrimaryClick,
            )
            BratatorCardButton(
                icon = Icons.Outlined.Delete,
                text = stringResource(ResourceIds2.draftSecondaryAction),
                onClick = onSecondaryClick,
            )
        },
    )
}

@Composable
private fun getDescription(update: MyListingUpdate): String {
    // This when has no else branch, so adding a value to ListingOfferType will not compile until a
    // branch is added here.
    val priceInfo = when (update.offerType) {
        ListingOfferType.RENT -> stringResource(ResourceIds2.offerTypeRent)
        ListingOfferType.SALE -> stringResource(ResourceIds2.offerTypeSale)
    }
    val availabilityInfo = when (update.movingDateType) {
        MovingDateType.IMMEDIATELY -> stringResource(ResourceIds2.movingDateImmediately)
        MovingDateType.BY_AGREEMENT -> stringResource(ResourceIds2.movingDateByAgreement)
        // A specific-date draft with no movingDate gives null, and listOfNotNull then drops it,
        // leaving only the offer-type text.
        MovingDateType.SPECIFIC_DATE -> update.movingDate?.formatShortDate()
        null -> null
    }
    // For a RENT draft with a null movingDateType, only the rent label survives listOfNotNull, so
    // no separator is added.
    return listOfNotNull(priceInfo, availabilityInfo).joinParts(", ")
}

private fun getAddress(update: MyListingUpdate): String? {
    // The street is left out only when the exact address is explicitly not to be shown.
    val street = update.street.takeIf { update.showExactAddress != false }
    // The zip and city are joined with a space before being combined with the street. For example,
    // zip 8000, city null and showExactAddress false leave only the parts built from 8000.
    val cityLine = listOfNotNull(
        update.zipCode?.toString(),
        update.city,
    ).joinParts(" ")
    return listOfNotNull(street, cityLine).joinParts(", ").nullIfEmpty()
}
