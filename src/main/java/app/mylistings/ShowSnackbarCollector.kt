package app.mylistings

import androidx.compose.material.SnackbarHostState
import app.coroutines.replaceSnackbar
import app.messages.SnackbarMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration.Companion.milliseconds

/**
 * Collector that receives [SnackbarMessage] events and, after a short
 * delay, replaces the snackbar with [message].
 */
internal class ShowSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
    private val message: String
) : FlowCollector<SnackbarMessage> {

    override suspend fun emit(value: SnackbarMessage) {
        showMessage(value)
    }

    private suspend fun showMessage(event: SnackbarMessage) {
        // Each event shows the same fixed text. The event's own content is not read.
        delay(500.milliseconds)
        // This suspends until the snackbar is gone, so events that arrive meanwhile are handled
        // one after another.
        snackbarHostState.replaceSnackbar(message)
    }
}
