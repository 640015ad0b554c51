/*
 * Implements ShareableCollectionService over one endpoint proxy created from the given Retrofit
 * object. Calls that return data go through makeApiCall with a mapper that converts DTOs using
 * DtoMapper, while follow and unfollow use makeUnitApiCall and yield only Unit. No mutex is passed
 * to either helper, so this class does not serialize its calls.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.ShareableCollectionApi
import ch.bratator.android.api.dtos.ShareableCollectionUpdateDTO
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.ShareableCollection
import retrofit2.Retrofit

class ShareableCollectionServiceImpl(retrofit: Retrofit) : ShareableCollectionService {

    private val shareableCollectionApi = retrofit.create(ShareableCollectionApi::class.java)

    /**
     * Paging is by page number, with page passed before pageSize, unlike the offset-based feed
     * item listing.
     */
    override suspend fun getShareableCollections(
        page: Int,
        pageSize: Int
    ): ApiResult<PaginationPage<ShareableCollection>> {
        return makeApiCall(
            apiCall = { shareableCollectionApi.getShareableCollections(page, pageSize) },
            mapper = { pageDto -> with(DtoMapper) { pageDto.toPaginationPage { it.toShareableCollection() } } }
        )
    }

    /**
     * The following flag is sent as the update DTO's isShared field, and the returned DTO is
     * mapped back to a ShareableCollection.
     */
    override suspend fun updateShareableCollection(
        id: Int,
        following: Boolean
    ): ApiResult<ShareableCollection> {
        return makeApiCall(
            apiCall = {
                shareableCollectionApi.updateShareableCollection(
                    id,
                    ShareableCollectionUpdateDTO(
                        isShared = following
                    )
                )
            },
            mapper = { dto -> with(DtoMapper) { dto.toShareableCollection() } }
        )
    }

    /**
     * A null code is passed through to the endpoint unchanged.
     */
    override suspend fun getShareableCollection(id: Int, code: String?): ApiResult<ShareableCollection> {
        return makeApiCall(
            apiCall = { shareableCollectionApi.getShareableCollection(id, code) },
            mapper = { dto -> with(DtoMapper) { dto.toShareableCollection() } }
        )
    }

    override suspend fun followShareableCollection(id: Int, code: String): ApiResult<Unit> {
        return makeUnitApiCall(
            apiCall = { shareableCollectionApi.follow(id, code) }
        )
    }

    /**
     * Unfollowing sends only the id, with no code.
     */
    override suspend fun unfollowShareableCollection(id: Int): ApiResult<Unit> {
        return makeUnitApiCall(
            apiCall = { shareableCollectionApi.unfollow(id) }
        )
    }
}
