/*
 * Pairs an integer key, named listing in JSON, with a ListingLikeStatusEnum status; both are
 * required.
 */
package ch.bratator.android.api.dtos

import ch.bratator.android.api.enums.ListingLikeStatusEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetListingLikeDTO(
    @Json(name = "listing")
    val listingPk: Int,
    val status: ListingLikeStatusEnum
)
