package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.PublicListingApi
import ch.bratator.android.model.Listing
import retrofit2.Retrofit

class PublicListingServiceImpl(retrofit: Retrofit): ListingService {
    /**
     * The API proxy is created once per service instance and shared by all three calls.
     */
    private val listingApi: PublicListingApi = retrofit.create(PublicListingApi::class.java)

    /**
     * The endpoint answers with a paginated page, so only its results reach callers and any paging
     * data in the page is dropped.
     */
    override suspend fun getPublicListings(ids: Collection<Int>): ApiResult<List<Listing>> =
        makeApiCall(
            apiCall = { listingApi.getPublicListings(ids) },
            transform = PageToListings,
        )

    override suspend fun getPublicListingDetails(id: Int): ApiResult<Listing> =
        makeApiCall(
            apiCall = { listingApi.getPublicListingDetails(id) },
            transform = ListingToModel,
        )

    /**
     * Similar listings come back as a plain list rather than a page, which is why this uses a
     * different transform than getPublicListings.
     */
    override suspend fun getSimilarPublicListings(id: Int): ApiResult<List<Listing>> =
        makeApiCall(
            apiCall = { listingApi.getSimilarPublicListings(id) },
            transform = ListingsToModels
        )
}
