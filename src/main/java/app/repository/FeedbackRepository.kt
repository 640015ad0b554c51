/*
 * Sends a feedback message, optional email and listing id through FeedbackService on the injected
 * dispatcher.
 */
package app.repository

import app.coroutines.throwIfError
import app.services.FeedbackService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class FeedbackRepository(
    private val feedbackService: FeedbackService,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    suspend fun sendFeedback(message: String, email: String? = null, listingId: Int? = null): Unit =
        withContext(coroutineDispatcher + NonCancellable) {
            feedbackService.sendFeedback(message, email, listingId).throwIfError()
        }
}
