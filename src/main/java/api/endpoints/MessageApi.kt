/*
 * Fetches one page of messages filtered by role and bounded by limit; there is no offset
 * parameter, so only the first page is reachable through it.
 */
package api.endpoints

import ch.bratator.android.api.dtos.MessageDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MessageApi {
    @GET("/api/v1/message/")
    suspend fun getMessages(
        @Query("limit") limit: Int,
        @Query("role") role: String,
    ): Response<PaginatedDTO<MessageDTO>>
}
