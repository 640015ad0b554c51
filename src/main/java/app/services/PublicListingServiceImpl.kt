/*
 * Fetches public listings: each method makes one call through an API proxy built once from the
 * given Retrofit instance, and makeApiCall turns the response into an ApiResult using the matching
 * mapper.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.PublicListingApi
import ch.bratator.android.model.Listing
import retrofit2.Retrofit

class PublicListingServiceImpl(retrofit: Retrofit): ListingService {
    private val listingApi: PublicListingApi = retrofit.create(PublicListingApi::class.java)

    /**
     * This endpoint returns a page, so PageToListings passes on only its results.
     */
    override suspend fun getListings(ids: Collection<Int>): ApiResult<List<Listing>> =
        makeApiCall(
            apiCall = { listingApi.getPublicListings(ids) },
            mapper = PageToListings,
        )

    override suspend fun getListing(id: Int): ApiResult<Listing> =
        makeApiCall(
            apiCall = { listingApi.getPublicListingDetails(id) },
            mapper = ListingToModel,
        )

    /**
     * Similar listings come back as a plain list, so ListingsToModels is used here instead of
     * PageToListings.
     */
    override suspend fun getNearbyListings(id: Int): ApiResult<List<Listing>> =
        makeApiCall(
            apiCall = { listingApi.getSimilarPublicListings(id) },
            mapper = ListingsToModels
        )
}
