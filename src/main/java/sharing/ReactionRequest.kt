/*
 * Pairs a listing-like pk with the reaction type to apply.
 */
package sharing

import ch.bratator.android.model.ReactionType

data class ReactionRequest(
    val listingLikePk: Int,
    val reactionType: ReactionType
)
