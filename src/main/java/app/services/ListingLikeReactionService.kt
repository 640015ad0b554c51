package app.services

import api.client.ApiResult
import ch.bratator.android.model.ListingLikeOwnReaction
import ch.bratator.android.model.ListingLikeReaction
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.ReactionType

/**
 * Type-safe accessor for the Listing Like Reaction API.
 */
interface ListingLikeReactionService {

    /**
     * This endpoint deletes the Like Reaction object
     */
    suspend fun deleteReaction(
        listingId: Int,
        reactionId: Int
    ): ApiResult<Unit>

    /**
     * This endpoint returns a page of Like Reactions
     */
    suspend fun getReactions(
        listingId: Int,
        limit: Int = 100,
        offset: Int = 0
    ): ApiResult<PaginationPage<ListingLikeReaction>>

    /**
     * This endpoint creates a Like Reaction object
     */
    suspend fun createReaction(
        listingId: Int,
        type: ReactionType
    ): ApiResult<ListingLikeOwnReaction>
}
