/*
 * Describes a pin at a latitude and longitude with like and dislike flags, optional price display
 * data and an Instant, each mapped to a snake_case JSON key. The last three default to null.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.time.Instant

@JsonClass(generateAdapter = true)
data class PinDTO(
    val pk: Int,
    val latitude: Double,
    val longitude: Double,
    @Json(name = "is_liked")
    val isLiked: Boolean,
    @Json(name = "is_disliked")
    val isDisliked: Boolean,
    @Json(name = "price_display")
    val priceDisplay: Int? = null,
    @Json(name = "price_display_type")
    val priceDisplayType: String? = null,
    @Json(name = "bratator_priority_exclusive_until")
    val exclusiveUntil: Instant? = null,
)
