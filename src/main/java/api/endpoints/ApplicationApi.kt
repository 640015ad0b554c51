/*
 * Retrofit endpoints for one application resource: a status-filtered list fetch, and a POST that
 * creates a contact request.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ApplicationDTO
import ch.bratator.android.api.dtos.ContactRequestDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApplicationApi {
    @GET("/api/v1/application/")
    suspend fun getApplications(
        @Query("status") status: String,
    ): Response<List<ApplicationDTO>>

    /**
     * Uses the same path as the list GET, and the response body is parsed as ContactRequestDTO.
     */
    @POST("/api/v1/application/")
    suspend fun createContactRequest(
        @Body contactRequest: ContactRequestDTO,
    ): Response<ContactRequestDTO>
}
