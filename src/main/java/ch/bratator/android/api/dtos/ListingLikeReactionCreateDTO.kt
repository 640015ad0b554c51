/*
 * Holds just a reaction type string, serialized under the reaction_type key.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ListingLikeReactionCreateDTO(
    @Json(name = "reaction_type") val reactionType: String,
)
