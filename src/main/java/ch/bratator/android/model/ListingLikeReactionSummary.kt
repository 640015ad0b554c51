/*
 * Pairs a reaction type with its count.
 */
package ch.bratator.android.model

data class ListingLikeReactionSummary(
    val type: ReactionType,
    val count: Int
)
