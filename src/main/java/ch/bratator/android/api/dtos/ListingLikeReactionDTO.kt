/*
 * Holds a reaction's key, user, type and time; created falls back to the current instant when not
 * passed.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

@JsonClass(generateAdapter = true)
class ListingLikeReactionDTO(
    val pk: Int,
    val created: Instant = Instant.now(),
    val user: UserDTO,
    @Json(name = "reaction_type") val reactionType: String,
)
