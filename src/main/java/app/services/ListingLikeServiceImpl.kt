/*
 * Exposes a user's listing likes as suspend calls that return ApiResult values. Each method builds
 * its request inside an apiCall lambda, using DtoMapper to turn domain values into DTO form. Each
 * method hands that lambda and the single shared mutex to makeApiCall or makeAdvancedApiCall. The
 * results are turned back into ListingLike or PaginationPage models by the mapper or success
 * lambdas.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.Success
import api.client.makeAdvancedApiCall
import api.client.makeApiCall
import api.client.toApiResult
import api.endpoints.ListingLikeApi
import ch.bratator.android.api.dtos.SetListingLikeDTO
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingAvailability
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.PaginationPage
import kotlinx.coroutines.sync.Mutex
import retrofit2.Retrofit

internal class ListingLikeServiceImpl(retrofit: Retrofit) : ListingLikeService {

    private val listingLikeApi = retrofit.create(ListingLikeApi::class.java)
    /**
     * One Mutex per service instance, passed to every call below, so all of this instance's
     * requests share the same lock object.
     */
    private val mutex = Mutex()

    /**
     * A 404 response counts as Success(Unit), so deleting the same like twice still succeeds;
     * other error responses go through toApiResult, and any success body is ignored.
     */
    override suspend fun deleteLike(listingId: Int): ApiResult<Unit> =
        makeAdvancedApiCall(
            apiCall = {
                listingLikeApi.resetLike(listingId)
            },
            mutex = mutex,
            onError = { response ->
                if (response.code() == 404) {
                    // Already deleted or never existed
                    Success(Unit)
                } else {
                    toApiResult(response)
                }
            },
            onSuccess = { Success(Unit) },
        )

    /**
     * A null status stays null instead of being mapped, and the mapper converts each item of the
     * returned page into a ListingLike.
     */
    override suspend fun getLikes(
        page: Int,
        pageSize: Int,
        userId: Int,
        status: LikeStatus?,
        availability: ListingAvailability?,
    ): ApiResult<PaginationPage<ListingLike>> =
        makeApiCall(
            apiCall = {
                val dtoStatus = status?.let(DtoMapper::toListingLikeStatusEnum)

                val listingFilters = when (availability) {
                    // AVAILABLE filters by ListingLikeApi.activeStatus and UNAVAILABLE by
                    // ListingLikeApi.listingStatuses.
                    ListingAvailability.AVAILABLE -> ListingLikeApi.activeStatus
                    ListingAvailability.UNAVAILABLE -> ListingLikeApi.listingStatuses
                    // Any other availability (or null): no filter
                    else -> null
                }

                listingLikeApi.getLikes(page, pageSize, userId, dtoStatus, listingFilters)
            },
            mutex = mutex,
            mapper = { dto -> with(DtoMapper) { dto.toPaginationPage { it.toListingLike() } } },
        )

    /**
     * The request carries listingId as listingPk, and the result is the like object the server
     * returns, mapped by DtoMapper.
     */
    override suspend fun setLikeStatus(listingId: Int, status: LikeStatus): ApiResult<ListingLike> =
        makeApiCall(
            apiCall = {
                val dto = SetListingLikeDTO(
                    listingPk = listingId,
                    status = DtoMapper.toListingLikeStatusEnum(status),
                )
                listingLikeApi.setListingLike(dto)
            },
            mutex = mutex,
            mapper = { with(DtoMapper) { it.toListingLike() } },
        )
}
