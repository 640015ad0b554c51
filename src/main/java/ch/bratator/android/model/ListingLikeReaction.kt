/*
 * Holds one reaction with an optional user; created defaults to the moment the object is
 * constructed.
 */
package ch.bratator.android.model

import java.time.Instant

data class ListingLikeReaction(
    override val pk: Int,
    val user: User? = null,
    val created: Instant = Instant.now(),
    val reactionType: ReactionType?
) : WithPk
