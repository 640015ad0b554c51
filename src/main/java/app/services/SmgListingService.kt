package app.services

import api.client.ApiResult
import ch.bratator.android.model.SmgListing

/**
 * Type-safe accessor for the SmgListing API.
 */
interface SmgListingService {

    /**
     * This endpoint returns SMG listings.
     */
    suspend fun getSmgListings(
        listingIds: Collection<Int>
    ): ApiResult<List<SmgListing>>
}
