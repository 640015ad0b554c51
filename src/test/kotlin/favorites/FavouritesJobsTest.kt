package favorites

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import ch.bratator.android.AppTest
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import stubs.server.int
import stubs.server.list

// Jobs 24-26 (issue 9): the Favourites tab, its collections, sharing and reactions, from the app's start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FavouritesJobsTest : AppTest() {
    private fun openTab(wait: String) {
        waitForText("Favourites")
        compose.onNodeWithText("Favourites").performClick()
        waitForText(wait)
    }

    @Test
    fun loggedOutShowsLoginPrompt() {
        openTab("Favorites shareable collections login empty state message body")
    }

    // Job 26: a shared link with a token follows the collection on the server and opens it.
    @Test
    fun sharedLinkFollowsCollection() {
        server.store.collections[2]!!["is_shared"] = true
        logIn()
        waitForText("Favourites")
        val link = Uri.parse("${server.baseUrl}/en/favorite-listing/2/share/?share_token=share-ben")
        compose.runOnUiThread {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, link))
        }
        waitForText("Ben Keller")
        assertTrue(1 in server.store.collections[2]!!["followers"].list().map { it.int() })
    }
}
