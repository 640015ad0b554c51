/*
 * Sends the feed item endpoints' requests through the shared API call helpers, all under one lock,
 * and converts the returned page DTO into a PaginationPage of FeedItem values.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.FeedItemApi
import ch.bratator.android.model.FeedItem
import ch.bratator.android.model.PaginationPage
import kotlinx.coroutines.sync.Mutex
import retrofit2.Retrofit

class FeedItemServiceImpl(retrofit: Retrofit) : FeedService {

    /**
     * Created once per instance from the given Retrofit object, so every call reuses the same
     * endpoint proxy.
     */
    private val feedItemApi = retrofit.create(FeedItemApi::class.java)

    // Shared by all feed item calls so they run one at a time
    private val mutex = Mutex()

    override suspend fun deleteFeedItems(): ApiResult<Unit> {
        return makeUnitApiCall(
            apiCall = { feedItemApi.deleteAllFeedItems() },
            mutex = mutex
        )
    }

    override suspend fun deleteFeedItem(id: Int): ApiResult<Unit> {
        return makeUnitApiCall(
            apiCall = { feedItemApi.deleteFeedItem(id) },
            mutex = mutex
        )
    }

    /**
     * Paging is by offset: pageSize and offset go to the endpoint in that order, and the mapper
     * applies toFeedItem to each item of the page.
     */
    override suspend fun getFeedItems(pageSize: Int, offset: Int): ApiResult<PaginationPage<FeedItem>> {
        return makeApiCall(
            apiCall = { feedItemApi.getFeedItems(pageSize, offset) },
            mutex = mutex,
            mapper = { pageDto ->
                with(DtoMapper) { pageDto.toPaginationPage { item ->
                    item.toFeedItem()
                } }
            }
        )
    }
}
