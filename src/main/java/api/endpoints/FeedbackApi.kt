/*
 * Posts one in-app feedback body; the response body is discarded, so only the status is available.
 */
package api.endpoints

import ch.bratator.android.api.dtos.FeedbackDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi {
    @POST("/api/v1/in-app-user-feedback/")
    suspend fun sendFeedback(@Body feedback: FeedbackDTO): Response<Unit>
}
