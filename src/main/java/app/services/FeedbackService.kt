/*
 * Declares sending user feedback with an optional contact and rating.
 */
package app.services

import api.client.ApiResult

interface FeedbackService {
    suspend fun sendFeedback(message: String, contact: String?, rating: Int?): ApiResult<Unit>
}
