/*
 * Runs two Search jobs that need a process to themselves: one leaves the server unreachable
 * mid-test, the other logs in through the login screen. The offline test makes the pin path fail
 * while the sort order changes, waits for the retry screen and clears the failure before tapping
 * Retry. The like test taps a like while logged out, logs in on the screen that opens, and waits
 * for the like to reach the server.
 */
package search

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import ch.bratator.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import stubs.server.likeOf

/** Search jobs that leave the process changed for the jobs after them (connections dropped, a login made on its screen),
 *  so they run in a process of their own, the login last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SearchOwnProcessJobsTest : AppTest() {
    // A new sort order that finds no server shows the retry screen; once the server answers, Retry loads the results.
    @Test
    fun offlineSortRetryLoadsTheResults() {
        tapWhenShown("5 results")
        waitForText("Search map button")
        // Only the pin path fails, so the list's new fetch for the changed order cannot reach the
        // server.
        server.unreachable += "/api/v1/pin/"
        compose.onNodeWithText("Ordering newest").performClick()
        compose.onNodeWithText("Ordering price lowest").performScrollTo().performClick()
        // The list's fetch is retried with backoff first, on the app's clock.
        compose.waitUntil(20_000) { idle(1_000); compose.onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty() }
        // Cleared before Retry, so the retried fetch succeeds and shows the cheapest card.
        server.unreachable.clear()
        tapWhenShown("Retry")
        waitForText("Room in a shared flat")
    }

    // A like tapped logged out asks for the login, and is saved once logged in.
    @Test
    fun thumbLikeTappedLoggedOutIsSavedAfterTheLogin() {
        val title = "Anna's 3 rooms in Oerlikon"
        tapWhenShown("5 results")
        waitForText(title)
        // The second button beside the title is the like; the first is the dislike.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText(title)))[1]
            .performClick()
        logInOnLoginScreen()
        // The like waits up to two seconds, on the app's clock, for its listing when the store does not hold it.
        compose.waitUntil(20_000) { idle(500); compose.onAllNodesWithText("Like dialog title").fetchSemanticsNodes().isNotEmpty() }
        // The like is stored for user 1 on listing 106 once the login completes.
        assertEquals("LIKE", server.store.likeOf(1, 106)?.get("status"))
    }
}
