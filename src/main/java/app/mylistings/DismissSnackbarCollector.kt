package app.mylistings

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import app.listings.ListingsEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration.Companion.milliseconds

/**
 * Collector for [ListingsEvent]. On each event it waits briefly,
 * dismisses the currently shown snackbar (if any), then shows [message].
 */
internal class DismissSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
    private val message: String,
) : FlowCollector<ListingsEvent> {

    override suspend fun emit(value: ListingsEvent) {
        showAfterDismiss(value)
    }

    private suspend fun showAfterDismiss(event: ListingsEvent) {
        // The wait gives any snackbar just shown a moment before it is dismissed.
        delay(500.milliseconds)

        // dismiss the current snackbar, if any
        snackbarHostState.currentSnackbarData?.dismiss()

        // show the message and wait until it is gone
        val result = snackbarHostState.showSnackbar(message, null)
        // This comparison is not stored or returned, so it has no effect. The function only
        // returns once the snackbar is gone, and further events wait until then.
        result == SnackbarResult.Dismissed
    }
}
