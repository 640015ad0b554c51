package listingdetails

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import ch.bratator.android.AppTest
import com.mapbox.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.int

@Config(qualifiers = "w411dp-h891dp")
class ListingDetailsJobsTest : AppTest() {
    private val title = "3.5 rooms by the lake"
    private val listing get() = server.store.listings[101]!!

    /** From the search tab: the list mode, then the listing's card. */
    private fun openListing() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText(" results", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand)).onFirst().performSemanticsAction(SemanticsActions.Expand)
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToKey(101)
        waitForText(title) // a card loads its listing once it has been on screen a while
        // The card opens from its photos, above the title.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(title)), useUnmergedTree = true).onFirst().performClick()
        waitForText("Listing details button text")
    }

    /** Taps a text, scrolled into view first where it sits in a scrolling page. */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()


    private fun <T : View> views(type: Class<T>, view: View = compose.activity.window.decorView): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(type, g.getChildAt(it)) } } ?: emptyList())

    private fun startedIntent(): Intent? = shadowOf(compose.activity.application).peekNextStartedActivity()

    @Test
    fun translateShowsTheTranslationAndHidesIt() {
        listing["description"] = "Helle Wohnung mit Blick auf den See und die Berge."
        openListing()
        waitForText("V1 label translate listing description (English)")
        tap("V1 label translate listing description (English)")
        waitForText("Hide translation")
        tap("Hide translation")
        waitForText("V1 label translate listing description (English)")
    }

    @Test
    fun sharePopupNeverShownAgainThenSharesDirectly() {
        openListing()
        val top = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.top < 56f }.maxBy { it.value.boundsInRoot.left }.index
        compose.onAllNodes(hasClickAction())[top].performClick()
        waitForText("resIdY")
        tap("resIdY")
        tap("resIdLowerV0")
        compose.waitUntil(10_000) { startedIntent()?.action == Intent.ACTION_CHOOSER }
        val shared = shadowOf(compose.activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/en/d/flat/101/"))
        waitForText("Listing details button text")
        compose.onAllNodes(hasClickAction())[top].performClick()
        compose.waitUntil(10_000) { startedIntent()?.action == Intent.ACTION_CHOOSER }
        assertTrue(compose.onAllNodesWithText("resIdY").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun contactWhenLoggedOutAsksToLogIn() {
        openListing()
        tap("Listing details button text")
        waitForText("Log in")
    }

    @Test
    fun contactRequestReachesTheServerAndOpensTheChat() {
        logIn()
        openListing()
        tap("Listing details button text")
        waitForText("Send")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("anna@example.org", true).fetchSemanticsNodes().isNotEmpty() }
        tap("Send")
        compose.waitUntil(10_000) { server.store.applications.all().any { it["flat"].int() == 101 && it["email"] == "anna@example.org" } }
        compose.waitUntil(10_000) { server.store.threads.all().any { it["listing"].int() == 101 && it["applicant"].int() == 1 } }
    }
}
