/*
 * Test classes extend this to get the running stack plus the counters for the two handlers. JUnit
 * creates a new instance per test, so logouts and unexpected start empty each time, and the
 * handlers are installed afresh in startStack.
 */
package api.client

import ch.bratator.android.AppStartRunner
import ch.bratator.android.AppTest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import stubs.server.StandInServer


/**
 * The app's HTTP stack as AppStartup starts it (ApiServices.initialize with ApiUrls and NetworkClientConfig, through
 * the composition root, on the app's own start: AppStartRunner) against the server stand-in on loopback (the run's one
 * port, as in AppTest), seeded afresh for each test (each ends as AppTest's do, logged out). Session expiry and unexpected errors are counted here in place
 * of the app's handlers (which log out and log).
 */
@RunWith(AppStartRunner::class)
abstract class StandInStack : AppTest.FreshInstall() {
    val server: StandInServer get() = AppTest.server
    var logouts = 0
    val unexpected = mutableListOf<Exception>()

    @Before
    fun startStack() {
        unauthorizedHandler = { logouts++ }
        unexpectedExceptionHandler = { unexpected += it }
    }

    @After
    fun stopStack() {
        // Fails the test at teardown if any unexpected exception reached the handler, even when
        // all its assertions passed.
        assertEquals("unexpected exceptions", emptyList<Exception>(), unexpected)
        // Restarting here also brings back a server that the test stopped itself.
        AppTest.server.stop()
        AppTest.startServer()
    }

    /**
     * Returns the login result unchecked, so tests that only need a session ignore it and others
     * assert on it.
     */
    suspend fun logIn(email: String = "anna@example.org", password: String = "anna-secret-1") =
        ApiServices.locationApi.logIn(email, password)

    companion object {
        // The server is started once per class, before any test instance is created, and stopped
        // after the last test.
        @BeforeClass @JvmStatic
        fun startServer() = AppTest.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = AppTest.stopServer()
    }
}
