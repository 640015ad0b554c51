/*
 * Models a listing like for Moshi: three required integer keys, a nullable status and reaction
 * summary list, and an own reaction that defaults to null when not supplied.
 */
package ch.bratator.android.api.dtos

import ch.bratator.android.api.enums.ListingLikeStatusEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListingLikeDTO(
    @Json(name = "pk") val likePk: Int,
    @Json(name = "shareable") val shareableCollectionPk: Int,
    @Json(name = "listing") val listingPk: Int,
    val status: ListingLikeStatusEnum?,
    @Json(name = "own_reaction") val ownReaction: ListingLikeOwnReactionDTO? = null,
    @Json(name = "reaction_summaries") val reactionSummaries: List<ListingLikeReactionSummaryDTO>?,
)
