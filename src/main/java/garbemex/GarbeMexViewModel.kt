/*
 * Keeps the state of a feedback form and sends it through the feedback repository. The form state
 * is a rating choice, rating points, an optional label and a message draft. The UI reads the
 * public StateFlows and changes them with setRating, setMessage and selectRating. submitFeedback
 * maps the rating to a score and sends it. On success it tracks analytics, calls
 * trackFeedbackTopic on the hidden-forever store and sets an Empty result on the navigation
 * helper.
 */
package garbemex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.FeedbackFormEvents
import app.core.HiddenForeverStore
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.coroutines.showError
import app.coroutines.trackFeedbackTopic
import app.feedback.Empty
import app.feedback.Rating
import app.repository.FeedbackRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GarbeMexViewModel(
    private val feedbackRepository: FeedbackRepository,
    private val analytics: Analytics,
    private val infoAlertHelper: InfoAlertHelper,
    private val navigationHelper: NavigationHelper,
    private val hiddenForeverPreferences: HiddenForeverStore,
) : ViewModel() {

    private val ratingState = MutableStateFlow<Rating?>(null)
    val ratingFlow: StateFlow<Rating?> = ratingState.asStateFlow()
    private val ratingPointsState = MutableStateFlow<Int?>(null)
    val ratingPointsFlow: StateFlow<Int?> = ratingPointsState.asStateFlow()
    /**
     * When non-null, this replaces the typed message on submit. It has no public flow.
     */
    private val ratingLabel = MutableStateFlow<String?>(null)
    private val messageDraft = MutableStateFlow("")
    val messageFlow: StateFlow<String> = messageDraft.asStateFlow()

    init {
        analytics.track(FeedbackFormEvents.FeedbackFormOpenEvent("BrilaTor"))
    }

    // The typed message is only used once rating points were chosen.
    private fun resolveMessage() = ratingLabel.value
        ?: messageDraft.value.takeIf { ratingPointsState.value != null }

    /**
     * Example: after setRating(4, null) with draft "Great", the message sent is "Great". After
     * setRating(4, "Slow"), it is "Slow".
     */
    fun setRating(ratingPoints: Int, label: String?) {
        ratingPointsState.value = ratingPoints
        ratingLabel.value = label
    }

    fun setMessage(message: String) {
        messageDraft.value = message
    }

    fun selectRating(ratingType: Rating) {
        // Points are cleared only when moving into or out of BAD. OKAY to VERY_GOOD keeps them,
        // while null to BAD or VERY_GOOD to BAD clears them.
        if ((ratingState.value == Rating.BAD) != (ratingType == Rating.BAD)) ratingPointsState.value =
            null

        ratingState.value = ratingType
        analytics.track(FeedbackFormEvents.FeedbackFormRatingSelectedEvent("BrilaTor"))
    }

    fun submitFeedback() {
        viewModelScope.launch {
            try {
                infoAlertHelper.showProgressAlert()
                // The progress alert is already showing, so an early return with no rating still
                // reaches the finally block, which dismisses it.
                val rating = ratingState.value ?: return@launch
                // The score sent is 1, 3 or 5. The chosen rating points only decide whether the
                // draft message is sent.
                val ratingValue = when (rating) {
                    Rating.BAD -> 1
                    Rating.OKAY -> 3
                    Rating.VERY_GOOD -> 5
                }
                try {
                    feedbackRepository.sendFeedback("BrilaTor", resolveMessage(), ratingValue)
                } catch (ex: RepositoryException) {
                    infoAlertHelper.showError(ex.error)
                    return@launch
                }
            } finally {
                infoAlertHelper.dismissIfFinished()
            }

            // These steps run only after a send that did not throw, and after the alert has been
            // dismissed.
            analytics.track(FeedbackFormEvents.FeedbackFormSentEvent("BrilaTor"))
            hiddenForeverPreferences.trackFeedbackTopic("BrilaTor")
            navigationHelper.setResult(result = Empty)
        }
    }

    companion object
}
