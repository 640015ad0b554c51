/*
 * Declares suspend lookups for several listings by ID, for one listing, and for the listings near
 * a given listing.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.Listing

interface ListingService {
    suspend fun getListings(ids: Collection<Int>): ApiResult<List<Listing>>
    suspend fun getListing(id: Int): ApiResult<Listing>
    suspend fun getNearbyListings(id: Int): ApiResult<List<Listing>>
}
