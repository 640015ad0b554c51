package app.services

import api.client.ApiResult
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.PaginationPage

/**
 * Listings are addressed by their Int primary key; deleteMyListing yields Unit on success.
 */
interface MyListingService {
    /**
     * Returns a single PaginationPage, so callers receive one page rather than every listing.
     */
    suspend fun getMyListings(): ApiResult<PaginationPage<MyListing>>
    suspend fun createMyListing(data: MyListingUpdate): ApiResult<MyListing>
    suspend fun getMyListing(myListingPk: Int): ApiResult<MyListing>
    suspend fun updateMyListing(myListingPk: Int, data: MyListingUpdate): ApiResult<MyListing>
    suspend fun deleteMyListing(myListingPk: Int): ApiResult<Unit>
    suspend fun getMyListingCount(myListingPk: Int): ApiResult<Int>
    suspend fun extendMyListing(myListingPk: Int): ApiResult<Unit>
}
