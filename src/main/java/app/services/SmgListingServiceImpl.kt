/*
 * Fetches SMG listings for a collection of listing ids through a Retrofit endpoint and converts
 * the returned DTO list with SmgListingsMapper.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.SmgListingApi
import ch.bratator.android.model.SmgListing
import retrofit2.Retrofit
import retrofit2.create

internal class SmgListingServiceImpl(retrofit: Retrofit) : SmgListingService {

    private val api: SmgListingApi = retrofit.create()

    /**
     * Unlike the reaction service, this call passes no mutex to makeApiCall.
     */
    override suspend fun getSmgListings(
        listingIds: Collection<Int>
    ): ApiResult<List<SmgListing>> =
        makeApiCall(
            apiCall = { api.listSmgListings(listingIds) },
            mapper = SmgListingsMapper
        )
}
