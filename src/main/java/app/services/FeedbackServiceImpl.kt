/*
 * Sends user feedback through makeUnitApiCall, returning only success or failure; unlike the feed
 * item service, no mutex is passed here.
 */
package app.services

import api.client.ApiResult
import api.client.makeUnitApiCall
import api.endpoints.FeedbackApi
import ch.bratator.android.api.dtos.FeedbackDTO
import retrofit2.Retrofit

class FeedbackServiceImpl(retrofit: Retrofit) : FeedbackService {

    private val feedbackApi = retrofit.create(FeedbackApi::class.java)

    override suspend fun sendFeedback(
        message: String,
        contact: String?,
        rating: Int?
    ): ApiResult<Unit> {
        return makeUnitApiCall(
            apiCall = {
                val feedback = FeedbackDTO(message, contact, rating)
                feedbackApi.sendFeedback(feedback)
            }
        )
    }

}
