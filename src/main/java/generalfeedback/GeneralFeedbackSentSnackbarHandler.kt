/*
 * Shows a snackbar with the feedback-sent message each time a DefaultFeedbackHandler result is
 * observed. The composable starts one collection inside a LaunchedEffect keyed on Unit, so
 * recomposition does not restart it and leaving the composition cancels it. Each emitted result
 * goes to SnackbarCollector, which waits, dismisses any visible snackbar and then shows the
 * message.
 */
package generalfeedback

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import app.feedback2.DefaultFeedbackHandler
import ch.bratator.android.R
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows a snackbar whenever a [DefaultFeedbackHandler] result is observed.
 */
@Composable
internal fun GeneralFeedbackSentSnackbarHandler(
    snackbarHostState: SnackbarHostState,
) {
    val navigationHelper = LocalSessionListener.current
    // Resolved here because stringResource is composable and cannot be called inside the effect's
    // coroutine.
    val message = stringResource(R.string.feedbackSentMessage)

    LaunchedEffect(Unit) {
        navigationHelper
            .observeResult(
                clazz = DefaultFeedbackHandler::class.java,
            )
            .collect(
                SnackbarCollector(
                    snackbarHostState = snackbarHostState,
                    message = message,
                )
            )
    }
}

private class SnackbarCollector(
    val snackbarHostState: SnackbarHostState,
    val message: String,
) : FlowCollector<DefaultFeedbackHandler> {
    override suspend fun emit(value: DefaultFeedbackHandler) {
        delay(500.milliseconds)
        // Dismissing first stops the new message from queueing behind an older snackbar;
        // showSnackbar then suspends until this one goes, so collection of the next result waits
        // too.
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(message = message)
    }
}
