package app.services

import api.client.ApiResult
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.PaginationPage

interface FeedService {
    suspend fun getFeedPage(page: Int, pageSize: Int): ApiResult<PaginationPage<FeedItem>>
    suspend fun deleteItem(id: Int): ApiResult<Unit>
    /**
     * Returns no data, so callers must reload pages themselves to see refreshed items.
     */
    suspend fun refresh(): ApiResult<Unit>
}
