/*
 * Holds one listing as Moshi decodes it from JSON, with snake_case keys mapped onto camelCase
 * properties by the Json annotations. Cover image, images, documents and agency nest their own
 * DTOs, which decode through their own adapters.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

/**
 * Moshi generates the adapter at build time, so no reflection is used. The published and
 * exclusiveUntil fields need an Instant adapter registered on the Moshi instance. A JSON null for
 * isLiked, isDisliked or canDirectApply fails decoding, while a missing key leaves false. Moshi
 * decodes displayData's untyped values as strings, booleans, maps, lists or Doubles, so a 3
 * arrives as 3.0.
 */
@JsonClass(generateAdapter = true)
data class ListingDTO(
    val pk: Int,
    val url: String? = null,
    val status: String?  = null,
    val published: Instant? = null,
    @Json(name = "offer_type") val offerType: String? = null,
    @Json(name = "object_category") val objectCategory: String? = null,
    @Json(name = "price_display") val priceDisplay: Int? = null,
    @Json(name = "price_display_type") val priceDisplayType: String? = null,
    @Json(name = "short_title") val shortTitle: String? = null,
    @Json(name = "public_title") val publicTitle: String? = null,
    @Json(name = "pitch_title") val pitchTitle: String? = null,
    @Json(name = "description_title") val descriptionTitle: String? = null,
    val description: String? = null,
    @Json(name = "number_of_rooms") val numberOfRooms: Double? = null,
    val floor: Int? = null,
    @Json(name = "is_furnished") val isFurnished: Boolean? = null,
    @Json(name = "is_temporary") val isTemporary: Boolean? = null,
    val street: String? = null,
    val zipcode: Int? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @Json(name = "cover_image") val coverImage: ImageDTO? = null,
    val agency: AgencyDTO? = null,
    val images: List<ImageDTO?>? = null,
    val documents: List<DocumentDTO?>? = null,
    @Json(name = "video_url") val videoUrl: String?,
    @Json(name = "tour_url") val tourUrl: String?,
    @Json(name = "website_url") val websiteUrl: String?,
    @Json(name = "submit_url") val submitUrl: String? = null,
    @Json(name = "display_data") val displayData: List<List<Any?>>? = null,
    @Json(name = "is_liked") val isLiked: Boolean = false,
    @Json(name = "is_disliked") val isDisliked: Boolean = false,
    @Json(name = "can_direct_apply") val canDirectApply: Boolean = false,
    @Json(name = "bratator_priority_exclusive_until") val exclusiveUntil: Instant? = null
)
