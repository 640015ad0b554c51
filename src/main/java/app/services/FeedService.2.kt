package app.services

import api.client.ApiResult
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.PaginationPage

/**
 * Feed endpoints: paged reads, deletion of a single item by id, and deletion of every item.
 */
interface FeedService {
    suspend fun getFeedItems(page: Int, pageSize: Int): ApiResult<PaginationPage<FeedItem>>
    suspend fun deleteFeedItem(id: Int): ApiResult<Unit>
    suspend fun deleteFeedItems(): ApiResult<Unit>
}
