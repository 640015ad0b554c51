/*
 * Carries a reaction's primary key and type string, both required, for JSON mapping.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ListingLikeOwnReactionDTO(
    val pk: Int,
    @Json(name = "reaction_type") val reactionType: String,
)
