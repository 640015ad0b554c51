/*
 * Implements MyListingService over a Retrofit-generated ListingApi. makeApiCall runs each call and
 * maps the DTO to the domain model through DtoMapper. Removal reuses the update endpoint, and the
 * click count is taken from the clicks response.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.ListingApi
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.PaginationPage
import retrofit2.Retrofit

class MyListingServiceImpl(retrofit: Retrofit) : MyListingService {
    /**
     * Retrofit builds the ListingApi implementation once for each service instance.
     */
    private val api = retrofit.create(ListingApi::class.java)

    /**
     * Maps the page DTO to a PaginationPage and converts each item with toMyListing.
     */
    override suspend fun getMyListings(): ApiResult<PaginationPage<MyListing>> =
        makeApiCall(
            apiCall = { api.getMyListings() },
            mapper = { page -> with(DtoMapper) { page.toPaginationPage { it.toMyListing() } } }
        )

    override suspend fun createMyListing(data: MyListingUpdate): ApiResult<MyListing> =
        makeApiCall(
            apiCall = { api.createListing(data) },
            mapper = { with(DtoMapper) { it.toMyListing() } }
        )

    override suspend fun getMyListing(myListingPk: Int): ApiResult<MyListing> =
        makeApiCall(
            apiCall = { api.getListing(myListingPk) },
            mapper = { with(DtoMapper) { it.toMyListing() } }
        )

    override suspend fun updateMyListing(myListingPk: Int, data: MyListingUpdate): ApiResult<MyListing> =
        makeApiCall(
            apiCall = { api.updateListing(myListingPk, data) },
            mapper = { with(DtoMapper) { it.toMyListing() } }
        )

    /**
     * The API has no DELETE for listings; a listing is removed by setting its status.
     */
    override suspend fun deleteMyListing(myListingPk: Int): ApiResult<Unit> =
        makeUnitApiCall(
            apiCall = { api.updateListing(myListingPk, MyListingUpdate(status = MyListingStatus.REMOVED)) }
        )

    /**
     * The count returned is the response's totalClicks field.
     */
    override suspend fun getMyListingCount(myListingPk: Int): ApiResult<Int> =
        makeApiCall(
            apiCall = { api.getListingClicks(myListingPk) },
            mapper = { it.totalClicks }
        )

    /**
     * Extending maps no body and returns ApiResult of Unit.
     */
    override suspend fun extendMyListing(myListingPk: Int): ApiResult<Unit> =
        makeUnitApiCall(
            apiCall = { api.extendListing(myListingPk) }
        )
}
