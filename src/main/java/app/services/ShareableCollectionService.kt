/*
 * Declares paged listing, single fetch, update, follow and unfollow of shareable collections.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.ShareableCollection

interface ShareableCollectionService {
    suspend fun getShareableCollections(page: Int, pageSize: Int): ApiResult<PaginationPage<ShareableCollection>>
    suspend fun updateShareableCollection(id: Int, following: Boolean): ApiResult<ShareableCollection>
    /**
     * The code defaults to null, so a collection can be fetched by id alone.
     */
    suspend fun getShareableCollection(id: Int, code: String? = null): ApiResult<ShareableCollection>
    /**
     * Unlike the fetch, following always requires a code.
     */
    suspend fun followShareableCollection(id: Int, code: String): ApiResult<Unit>
    suspend fun unfollowShareableCollection(id: Int): ApiResult<Unit>
}
