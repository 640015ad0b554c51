/*
 * Immutable display data for one notification: title, optional price with its display type,
 * location text, optional image URI, feed item type, timestamp and availability.
 */
package app.notification

import ch.bratator.android.model.FeedItemType
import ch.bratator.android.model.ListingPriceDisplayType
import java.net.URI
import java.time.Instant

data class NotificationDetails(
    val title: String,
    val priceDisplay: Int?,
    val priceDisplayType: ListingPriceDisplayType,
    val zipCodeCity: String,
    val imageUrl: URI?,
    val type: FeedItemType,
    val time: Instant,
    val isAvailable: Boolean
)
