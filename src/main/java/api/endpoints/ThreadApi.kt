/*
 * Fetches one page of message threads for a listing, filtered by role and capped at limit entries;
 * it takes no offset.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ThreadDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface ThreadApi {

    @GET("/api/v1/thread/")
    suspend fun listThreads(
        @Query("listing") listing: Int,
        @Query("limit") limit: Int,
        @Query("role") role: String,
    ): Response<PaginatedDTO<ThreadDTO>>
}
