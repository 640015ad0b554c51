/*
 * For each error event, waits half a second, selects the open tab, signals the shared flow, and
 * then navigates to the route built from the event's id.
 */
package app.mylistings

import androidx.compose.runtime.MutableState
import app.core.NavigationHelper
import app.navigation.ApplicationRouteById
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import mylisting.ListingAvailability2
import kotlin.time.Duration.Companion.milliseconds

class SnackbarCollector<T>(
    private val `$coroutineScope`: MutableSharedFlow<Unit>,
    private val `$navigationHelper`: NavigationHelper,
    private val `$activeTab$delegate`: MutableState<ListingAvailability2>,
) : FlowCollector<ErrorEvent> {
  override suspend fun emit(value: ErrorEvent) {
    delay(500.milliseconds)
    selectTab(`$activeTab$delegate`, ListingAvailability2.OPEN)
    `$coroutineScope`.emit(Unit)
    // Navigation runs last, after the tab switch and signal, so both finish before navigating.
    `$navigationHelper`.navigate(ApplicationRouteById(value.id))
  }
}
