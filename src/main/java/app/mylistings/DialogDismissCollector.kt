/*
 * For each screen event, waits half a second, selects the open tab, emits a unit signal on the
 * shared flow, and then shows the fixed dialog message in the view model's snackbar host; the
 * event's contents are not read.
 */
package app.mylistings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import mylisting.ListingAvailability2
import kotlin.time.Duration.Companion.milliseconds

class DialogDismissCollector<T>(
    private val `$coroutineScope`: MutableSharedFlow<Unit>,
    private val `$viewModel`: MyListingsViewModel,
    private val `$dialogMessage`: String,
    private val `$activeTab$delegate`: MutableState<ListingAvailability2>,
) : FlowCollector<ScreenEvent> {
  override suspend fun emit(value: ScreenEvent) {
    delay(500.milliseconds)
    selectTab(`$activeTab$delegate`, ListingAvailability2.OPEN)
    `$coroutineScope`.emit(Unit)
    // Replace any snackbar still on screen with the new message
    `$viewModel`.snackbarHostState.currentSnackbarData?.dismiss()
    // showSnackbar suspends until this snackbar is dismissed or times out, so emit does not return
    // before then.
    `$viewModel`.snackbarHostState.showSnackbar(`$dialogMessage`, null)
  }
}
