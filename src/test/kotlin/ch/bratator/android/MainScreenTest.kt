package ch.bratator.android

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Test

/** The start as a user sees it; it leaves the screen's texts in target/main-screen.txt (README, "Start the app"). */
class MainScreenTest : AppTest() {
    @Test
    fun startShowsSearchTabWithServerResults() {
        waitForText("5 results")
        compose.onNodeWithText("Search").assertIsSelected()

        File("target/main-screen.txt").writeText(compose.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
    }
}
