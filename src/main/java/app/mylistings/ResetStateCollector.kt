/*
 * On each unit signal, makes sure the open tab is active and then forwards a signal on the shared
 * flow.
 */
package app.mylistings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import mylisting.ListingAvailability2
import kotlin.time.Duration.Companion.milliseconds

class ResetStateCollector<T>(
    private val `$coroutineScope`: MutableSharedFlow<Unit>,
    private val `$activeTab$delegate`: MutableState<ListingAvailability2>,
) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) {
    // Switch back to the open tab first and give it a moment to settle
    if (`$activeTab$delegate`.value != ListingAvailability2.OPEN) {
      `$activeTab$delegate`.value = ListingAvailability2.OPEN
      // The pause happens only when the tab actually changed, so an already-open tab forwards at
      // once.
      delay(250.milliseconds)
    }
    `$coroutineScope`.emit(Unit)
  }
}
