/*
 * Checks with virtual time that DismissSnackbarCollector, given a ListingsEvent, dismisses the
 * visible snackbar after a wait and then shows its own message.
 */
package app.mylistings

import androidx.compose.material.SnackbarHostState
import app.listings.ListingsEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

// My Listings: a result handed back by another screen replaces the visible snackbar after a short wait.
class MyListingsSnackbarTest {

    @Test
    fun aHandedBackListingsEventReplacesTheVisibleSnackbar() = runTest {
        val host = SnackbarHostState()
        val old = launch { host.showSnackbar("Listing paused") }
        // Lets the first snackbar appear before the event arrives.
        runCurrent()
        val collector = launch { DismissSnackbarCollector(host, "Your previous listing will expire").emit(ListingsEvent) }
        advanceTimeBy(400)
        runCurrent()
        // At 400 ms the old snackbar is still up, so the wait is longer than that; by 600 ms it is
        // gone.
        assertEquals("Listing paused", host.currentSnackbarData?.message)
        advanceTimeBy(200)
        runCurrent()
        assertTrue(old.isCompleted)
        assertEquals("Your previous listing will expire", host.currentSnackbarData?.message)
        // The new snackbar waits to be dismissed; without this the collector would not finish and
        // join would hang.
        host.currentSnackbarData?.dismiss()
        collector.join()
    }
}
