/*
 * Base for tests that run the whole app under AppStartRunner against one StandInServer per test
 * class. The companion starts the server and sets bratator.baseUrl before any activity exists. The
 * compose rule then launches MainActivity, and @Before reports the network online. Helpers wait on
 * the screen or on server.answered. @After hooks take back paid plans, clear answered requests
 * and, through FreshInstall, drop cookies and login state.
 */
package ch.bratator.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import android.net.ConnectivityManager
import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import android.webkit.CookieManager
import ch.bratator.android.model.UserTier
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import java.util.concurrent.TimeUnit
import stubs.server.StandInServer

/**
 * The app as a user starts it: the server stand-in on loopback, named by the bratator.baseUrl setting before the app
 * starts, then MainActivity from the launcher on a device-like start (AppStartRunner).
 */
@RunWith(AppStartRunner::class)
abstract class AppTest : AppTest.FreshInstall() {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** A failed test prints what the screen showed. */
    @get:Rule
    val dumpOnFailure = object : TestWatcher() {
        override fun failed(e: Throwable?, description: Description?) {
            // Wrapped in runCatching so that a screen which cannot be printed does not hide the
            // test's own failure.
            runCatching { println("=== ${description?.methodName}\n" + compose.onRoot(useUnmergedTree = true).printToString()) }
        }
    }

    /** A device reports its validated network; Robolectric calls no network callback, so the app showed its offline
     *  snackbar over every screen. */
    @Before
    fun online() = network(available = true)

    /** The device's network comes or goes, as the system reports it to the app's callbacks. */
    fun network(available: Boolean) = compose.runOnUiThread {
        // Every registered callback gets the same network object, made with id 1, so onLost
        // reports the network that onAvailable announced.
        shadowOf(compose.activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { if (available) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1)) }
    }

    /** Taps the open dialog's OK, then grants the POST_NOTIFICATIONS request it makes, as the user does. */
    fun grantNotificationsFromDialog() {
        compose.onNode(hasText("OK") and hasAnyAncestor(isDialog())).performClick()
        // A lambda, so each call reads the shadow anew, since the request appears only some time
        // after the tap.
        val asked = { shadowOf(compose.activity).lastRequestedPermission }
        compose.waitUntil(10_000) { asked()?.requestedPermissions?.contains(Manifest.permission.POST_NOTIFICATIONS) == true }
        // The grant is recorded on the application before the result is delivered, so a permission
        // check made while handling the result finds it granted.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.runOnUiThread {
            compose.activity.onRequestPermissionsResult(asked()!!.requestCode, asked()!!.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
    }

    /**
     * Each test starts unpaid: the plans and listing packages it gave (server.givePlan, givePackage) are taken back;
     * and the requests answered are forgotten before the next app starts.
     */
    @After
    fun takeBackPaid() {
        server.takeBackPaid()
        // settle and logIn poll answered. Left filled, the next test would see requests its own
        // app never made.
        server.answered.clear()
    }

    /**
     * Waits until a text is shown. A look that meets a layout pass in progress ("performMeasureAndLayout called during
     * measure layout": the test's dispatcher runs an effect that a layout resumes at once, within that layout) counts as
     * not yet shown.
     */
    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        try {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** Taps a text once shown (the search's results count, say, is drawn anew each time a search of the map's area starts). */
    fun tapWhenShown(text: String) = compose.waitUntil(20_000) { runCatching { compose.onNodeWithText(text).performClick() }.isSuccess }

    /** Lets the app's clock run on (debounces, throttles, retries' backoff, waits). */
    fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Lets the app's clock run until the stand-in has had no new request for a while, so that loads started before a
     * test's action (the map's first idle bounds' search, a screen's own load) cannot answer after it with older data.
     */
    fun settle() {
        // The loop ends after five polls in a row with no new answered request, or after 15
        // seconds of wall clock. Each poll advances the main looper by 200 ms and sleeps 100 ms,
        // so a quiet app settles after at least one second of app time. Any new request resets
        // quiet to zero.
        var quiet = 0
        var seen = server.answered.size
        val until = System.currentTimeMillis() + 15_000
        while (quiet < 5 && System.currentTimeMillis() < until) {
            idle(200); Thread.sleep(100)
            if (server.answered.size == seen) quiet++ else { quiet = 0; seen = server.answered.size }
        }
    }

    /** Logs in on the login screen the app opened, as the user types it. */
    fun logInOnLoginScreen() {
        waitForText("Email")
        compose.onNodeWithText("Email").performTextInput("anna@example.org")
        compose.onNodeWithText("Email check submit").performClick()
        // The password field is waited for because it is shown only after the email check is
        // submitted.
        waitForText("Password")
        compose.onNodeWithText("Password").performTextInput("anna-secret-1")
        compose.onNodeWithText("Email login submit").performClick()
    }

    /**
     * Logs in through the app's own AuthRepository, as the login screen does, for jobs that begin logged in. First the
     * start's checks are let run: the force-update check, then the one for chosen applications (the rating prompt's),
     * whose "not authenticated", come after the login, would log out. That one is asked only when the app was in the
     * foreground as the first ended, so its answer is waited for a while, not always.
     */
    fun logIn(email: String = "anna@example.org", password: String = "anna-secret-1") = runBlocking {
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            "GET /api/v1/mobile-app/check-force-update/" in server.answered
        }
        // runCatching swallows the timeout of this optional wait, so a start that never asks for
        // applications goes on after five seconds.
        runCatching {
            compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); "GET /api/v1/application/" in server.answered }
        }
        // Five short real sleeps, each followed by running the looper, let the answers to those
        // requests be handled before the login.
        repeat(5) { Thread.sleep(60); shadowOf(Looper.getMainLooper()).idle() }
        ((compose.activity.application as BratatorApplication).generatedComponent() as AppComponent).authRepository()
            .logIn(email, password)
    }

    /**
     * The app keeps its login state in a static (AppState.AppStateImpl, seeded once from the session cookie), which
     * outlives a test in the same sandbox; each test ends logged out with no cookies, so the next starts as a fresh
     * install does.
     */
    abstract class FreshInstall {
        @After
        fun forgetSession() {
            // A null callback removes the cookies without asking to be told the outcome.
            CookieManager.getInstance().removeAllCookies(null)
            AppState.AppStateImpl.logout()
            // Nor a Tenant Plus tier: the app's own logout resets it (CheckUserTierRule), on the main looper.
            AppState.AppStateImpl.setUserSubscription(UserTier.Unauthorized)
            // Running the main looper lets the work that the logout and the tier change post there
            // take place before the next test.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    companion object {
        lateinit var server: StandInServer
        /** One port for the whole run: the app reads its base URL once per process in places (BratatorWebViewClient). */
        private var port = 0

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StandInServer().start(port)
            // The first start passes 0. The number after the last ':' of the resulting baseUrl is
            // then kept, so later classes start their server on that same port.
            port = server.baseUrl.substringAfterLast(':').toInt()
            System.setProperty("bratator.baseUrl", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("bratator.baseUrl")
        }
    }
}
