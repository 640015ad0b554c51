/*
 * Holds the general feedback form's selected type and message as read-only state flows, which the
 * setters update. A send does nothing until the message is non-blank and a type is chosen. It then
 * sends the message, prefixed with the type's label, behind a progress alert. A repository failure
 * shows the error and stays on the form; success records an analytics event and navigates with the
 * DefaultFeedbackHandler result.
 */
package generalfeedback

import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.coroutines.showError
import app.feedback2.DefaultFeedbackHandler
import app.feedback2.FeedbackType
import app.repository.FeedbackRepository
import analytics.events.Analytics
import analytics.events.FeedbackFormEvents
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GeneralFeedbackViewModel(
    private val feedbackRepository: FeedbackRepository,
    private val analytics: Analytics,
    private val infoAlertHelper: InfoAlertHelper,
    private val navigationHelper: NavigationResultHost,
) : LifeCycleAwareViewModel() {

    private val feedbackTypeState = MutableStateFlow<FeedbackType?>(null)
    val feedbackType = feedbackTypeState.asStateFlow()
    private val messageState = MutableStateFlow("")
    val message = messageState.asStateFlow()

    init {
        // Runs once per view model instance, so the open event is not tracked again on
        // recomposition.
        analytics.trackEvent(FeedbackFormEvents.FeedbackFormOpenEvent("General"))
    }

    fun onSendButtonClicked() {
        runAction {
            // A message of only spaces counts as blank, so nothing is sent and no alert appears.
            if (messageState.value.isBlank()) return@runAction
            val feedbackType = feedbackTypeState.value ?: return@runAction
            val formType = when (feedbackType) {
                FeedbackType.FEATURE_REQUEST -> "Feature Request"
                FeedbackType.BUG_REPORT -> "Bug Report"
            }
            try {
                infoAlertHelper.showProgressAlert()
                // For BUG_REPORT with message "App crashes", the body sent is "Bug Report:\nApp
                // crashes".
                feedbackRepository.sendFeedback(
                    "General",
                    "$formType:\n${messageState.value}",
                )
            } catch (error: RepositoryException) {
                infoAlertHelper.showError(error.error)
                // Skips the sent event and navigation, so the user stays on the form.
                return@runAction
            } finally {
                // Runs on both success and failure, after any error has been shown.
                infoAlertHelper.dismissIfFinished()
            }
            analytics.trackEvent(FeedbackFormEvents.FeedbackFormSentEvent("General"))
            navigationHelper.navigate(
                result = DefaultFeedbackHandler,
            )
        }
    }

    fun setFeedbackType(feedbackType: FeedbackType) {
        feedbackTypeState.value = feedbackType
    }

    fun setMessage(message: String) {
        messageState.value = message
    }
}
