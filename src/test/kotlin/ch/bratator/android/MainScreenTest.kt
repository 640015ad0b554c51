package ch.bratator.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StandInServer

@RunWith(AppStartRunner::class)
class MainScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun mainScreenShows() {
        compose.waitForIdle()
        println(compose.onRoot(useUnmergedTree = true).printToString(maxDepth = 30))
    }

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            Runtime.getRuntime().addShutdownHook(Thread { Thread.getAllStackTraces().forEach { (t, st) -> if (st.any { it.className.contains("Shutdown") || it.methodName.contains("exit") }) { System.err.println("EXIT THREAD " + t.name); st.forEach { System.err.println("  at " + it) } } } })
            server = StandInServer().start()
            System.setProperty("bratator.baseUrl", server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("bratator.baseUrl")
        }
    }
}
