/*
 * Holds a listing's like status with optional reactions, and exposes likePk as the pk from WithPk.
 */
package ch.bratator.android.model

typealias ListingLikeId = Int

data class ListingLike(
    val likePk: ListingLikeId?,
    val shareableCollectionPk: Int?,
    val listingPk: Int,
    val status: LikeStatus,
    val ownReaction: ListingLikeOwnReaction? = null,
    val reactionSummaries: List<ListingLikeReactionSummary>? = null,
) : WithPk {
    override val pk
        get() = likePk

    val isLiked
        get() = status == LikeStatus.LIKED
}
