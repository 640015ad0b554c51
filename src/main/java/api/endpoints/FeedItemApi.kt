/*
 * Retrofit calls to page through feed items by limit and offset, to delete one item by primary
 * key, or to delete all of them through a separate POST endpoint.
 */
package api.endpoints

import ch.bratator.android.api.dtos.FeedItemDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FeedItemApi {

    @POST("/api/v1/feed-item/delete-all/")
    suspend fun deleteAllFeedItems(): Response<Unit>

    @DELETE("/api/v1/feed-item/{pk}/")
    suspend fun deleteFeedItem(@Path("pk") pk: Int): Response<Unit>

    /**
     * Offset counts items, not pages: limit 20 with offset 40 asks for the third page of twenty.
     * Ordering defaults to -created.
     */
    @GET("/api/v1/feed-item/")
    suspend fun getFeedItems(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("ordering") ordering: String = "-created"
    ): Response<PaginatedDTO<FeedItemDTO>>
}
