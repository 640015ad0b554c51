/*
 * The offline setup rule runs before the app starts, and the test then opens the alerts list with
 * the network off until the no-connection message shows. It then restarts the server on its old
 * port, puts back the captured store, turns the network on and taps Retry.
 */
package subscriptions

import android.webkit.CookieManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import ch.bratator.android.AppState
import ch.bratator.android.AppTest
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import stubs.server.pk
import stubs.server.userByEmail

/** The alerts list's offline retry: the app started while offline, with the session of an earlier login (a logged-in start
 *  loads no alerts ahead, so the list's own load is the first); "Retry" once back online loads the list. */
class AlertsOfflineJobsTest : AppTest() {
    /**
     * Captured lazily before the server stops, so the same store, including the added session, can
     * be put back after the restart.
     */
    private val store by lazy { server.store }
    /**
     * The port is the text after the last colon of the base URL, so the restarted server listens
     * where the app's cookie and requests point.
     */
    private val port by lazy { server.baseUrl.substringAfterLast(':').toInt() }

    /** Before the app starts: Anna's session cookie from an earlier login, and the server out of reach. The app seeds
     *  its login state from that cookie once per process; a test's process may have seeded it already, so it is told. */
    @get:Rule(order = -2)
    val offlineStart = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val session = store.token()
                // A new token is mapped to Anna's pk, so the cookie is a valid session once the
                // server is back.
                store.sessions[session] = store.userByEmail("anna@example.org")!!.pk
                // Stopping the server before the app starts makes every request made at start
                // fail.
                server.stop()
                CookieManager.getInstance().setCookie(server.baseUrl, "sessionid=$session; Path=/")
                AppState.AppStateImpl.login()
                base.evaluate()
            }
        }
    }

    private fun tap(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text)[0].apply { runCatching { performScrollTo() } }.performClick()
    }

    @Test
    fun alertsListOfflineShowsRetryThatLoadsOnceBackOnline() {
        network(false)
        tap("Settings")
        tap("Settings subscriptions")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty() }

        server.start(port)
        // Puts back the captured store, which holds Anna's session, on the restarted server.
        server.store = store
        network(true)
        // Retry reloads the list now that the network and the server are back.
        compose.onNodeWithText("Retry").performClick()
        waitForText("Zürich rentals")
    }
}
