/*
 * Holds an optional reaction type under a key that may be null.
 */
package ch.bratator.android.model

data class ListingLikeOwnReaction(
    override val pk: Int?,
    val reactionType: ReactionType?
) : WithPk
