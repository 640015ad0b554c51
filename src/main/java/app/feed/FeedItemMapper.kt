/*
 * Builds a Notification from a feed item, passing its keys and the new and selected flags straight
 * through. It adds listing details only when a listing is supplied.
 */
package app.feed

import app.notification.Notification
import app.notification.NotificationDetails
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.Listing

class FeedItemMapper {
    fun toFeedItemState(
        feedItem: FeedItem,
        listing: Listing?,
        contactRequestExchangeChoosePartner: Boolean?,
        isNew: Boolean
    ): Notification {
        // Without a listing, details stay null. A missing short title becomes an empty string. The
        // image comes from the first listing image, then falls back to the cover image.
        val details: NotificationDetails? = listing?.let {
            NotificationDetails(
                title = it.shortTitle ?: "",
                priceDisplay = it.priceDisplay,
                priceDisplayType = it.priceDisplayType,
                zipCodeCity = it.zipCodeCity,
                imageUrl = it.images.firstOrNull()?.urlListingSearch
                    ?: it.coverImage?.urlListingSearch,
                type = feedItem.type,
                time = feedItem.created,
                isAvailable = it.isAvailable
            )
        }

        // isSelected keeps a null choice as null rather than turning it into false.
        return Notification(
            feedItemPk = feedItem.pk,
            listingPk = feedItem.listingPk,
            isSelected = contactRequestExchangeChoosePartner,
            isNew = isNew,
            details = details
        )
    }
}
