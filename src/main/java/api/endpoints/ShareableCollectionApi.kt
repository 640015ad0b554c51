/*
 * Declares the Retrofit endpoints for shareable collections: a paginated listing, fetching one
 * collection with an optional share token, a partial update, and follow and unfollow. Each call
 * suspends and returns the raw Response, so error statuses reach the caller instead of being
 * thrown. The listing, fetch and update calls expand the owner by default.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ShareableCollectionDTO
import ch.bratator.android.api.dtos.ShareableCollectionUpdateDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ShareableCollectionApi {

    companion object {
        /**
         * Retrofit repeats the expand key once per list element, so this default sends a single
         * expand=owner.
         */
        private val defaultExpand = listOf("owner")
    }

    @GET("/api/v1/shareable/")
    suspend fun getShareableCollections(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("expand") expand: List<String> = defaultExpand,
    ): Response<PaginatedDTO<ShareableCollectionDTO>>

    @GET("/api/v1/shareable/{pk}/")
    suspend fun getShareableCollection(
        @Path("pk") pk: Int,
        @Query("share_token") shareToken: String? = null,
        @Query("expand") expand: List<String> = defaultExpand,
    ): Response<ShareableCollectionDTO>

    @PATCH("/api/v1/shareable/{pk}/")
    suspend fun updateShareableCollection(
        @Path("pk") pk: Int,
        @Body dto: ShareableCollectionUpdateDTO,
        @Query("expand") expand: List<String> = defaultExpand,
    ): Response<ShareableCollectionDTO>

    /**
     * Following requires a share token, while unfollowing needs only the pk.
     */
    @POST("/api/v1/shareable/{pk}/follow/")
    suspend fun follow(
        @Path("pk") pk: Int,
        @Query("share_token") shareToken: String,
    ): Response<Unit>

    @POST("/api/v1/shareable/{pk}/unfollow/")
    suspend fun unfollow(
        @Path("pk") pk: Int,
    ): Response<Unit>

}
