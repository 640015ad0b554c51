package ch.bratator.android

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class MainScreenTest : AppTest() {
    @Test
    fun startShowsSearchTabWithServerResults() {
        waitForText("5 results")
        compose.onNodeWithText("Search").assertIsSelected()
    }
}
