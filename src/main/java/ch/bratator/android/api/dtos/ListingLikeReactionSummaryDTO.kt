package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Small summary of a listing's reactions.
 */
@JsonClass(generateAdapter = true)
data class ListingLikeReactionSummaryDTO(
    @Json(name = "reaction_type") val reactionType: String?,
    val count: Int,
)
