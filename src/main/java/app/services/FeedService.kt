/*
 * Declares suspend feed operations: fetch a page of items by page size and offset, delete one item
 * by id, or make a parameterless delete call.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.PaginationPage

interface FeedService {
    suspend fun getFeedItems(pageSize: Int, offset: Int): ApiResult<PaginationPage<FeedItem>>
    suspend fun deleteFeedItem(id: Int): ApiResult<Unit>
    suspend fun deleteFeedItems(): ApiResult<Unit>
}
