/*
 * Describes one map pin with its key, coordinate and like status, plus an optional displayed
 * price, its display type and an exclusivity end time.
 */
package ch.bratator.android.model

import java.time.Instant

data class Pin(
    override val pk: Int,
    override val coordinate: Coordinate,
    val likeStatus: LikeStatus?,
    val priceDisplay: Int? = null,
    val priceDisplayType: ListingPriceDisplayType = ListingPriceDisplayType.TOTAL,
    val exclusiveUntil: Instant? = null,
) : WithPk, WithCoordinate
