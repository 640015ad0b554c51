/*
 * Renders a fixed-width listing card for rows. With no key it shows the placeholder at once;
 * otherwise ListingThumbV supplies the listing, and the content shows its cover photo, price and
 * title. The new flag and the like and dislike actions that ListingThumbV hands back go unused
 * here.
 */
package norrevex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import app.common.Dimens
import app.common.currencyStringExtra
import app.core.AppColors
import app.ui.components.UrlImage

/**
 * The small listing card of a row: cover photo, price and title. With no listing, or until it has
 * loaded, the placeholder; with no onClick it can't be tapped.
 */
@Composable
fun SmallThumb(
    modifier: Modifier = Modifier,
    listingPk: Int?,
    onClick: (() -> Unit)?,
) {
    // A null key skips ListingThumbV entirely; the caller's modifier still applies to the
    // placeholder.
    if (listingPk == null) {
        SmallThumbPlaceholder(modifier)
        return
    }
    // The width of space200 comes before the caller's modifier, so an outer size constraint is set
    // first and a width the caller adds can't widen or narrow it.
    ListingThumbV(
        listingId = listingPk,
        modifier = Modifier.width(Dimens.Spacing190.space200).then(modifier),
        placeholder = { SmallThumbPlaceholder() },
    ) { listing, _, _, _ ->
        Column(
            modifier = Modifier
                .padding(Dimens.SpacingFractions.space5)
                .clickable(enabled = onClick != null) { onClick?.invoke() },
        ) {
            // Prefers the cover's urlListingSearch over its url. With no cover or no URL the photo
            // is left out and the texts move up; the photo is half the big card's height.
            listing.coverImage?.let { image -> image.urlListingSearch ?: image.url }?.let { url ->
                UrlImage(url = url, modifier = Modifier.fillMaxWidth().height(Dimens.Spacing190.space190 / 2), contentScale = ContentScale.Crop)
            }
            Text(text = listing.currencyStringExtra(), fontWeight = FontWeight.Bold, color = AppColors.textColor)
            Text(
                text = listing.shortTitle ?: listing.zipCodeCity,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = AppColors.subtitleText,
            )
        }
    }
}
