/*
 * Holds a listing's optional customer and listing ids and its required integer flat_id, with JSON
 * names set by @Json.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SMGListingDTO(
    @Json(name = "customer_id")
    val smgCustomerId: String? = null,
    @Json(name = "listing_id")
    val smgListingId: String? = null,
    @Json(name = "flat_id")
    val listingPk: Int,
)
