package app.services

import api.client.ApiResult
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingAvailability
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.PaginationPage

/**
 * Type-safe accessor for the `listing-like` API.
 *
 * This interface abstracts around using the REST endpoints directly by providing helper
 * functions for working with the data types.
 */
interface ListingLikeService {

    /**
     * This endpoint deletes the Like object
     */
    suspend fun deleteLike(
        listingId: Int
    ): ApiResult<Unit>

    /**
     * This endpoint returns a page of Likes filtered by the given parameters.
     */
    suspend fun getLikes(
        limit: Int,
        offset: Int,
        listingId: Int,
        status: LikeStatus?,
        availability: ListingAvailability?
    ): ApiResult<PaginationPage<ListingLike>>

    /**
     * This endpoint creates a Like object
     */
    suspend fun setLikeStatus(
        listingId: Int,
        status: LikeStatus
    ): ApiResult<ListingLike>
}
