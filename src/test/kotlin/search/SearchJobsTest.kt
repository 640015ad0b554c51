/*
 * Drives the Search tab under Robolectric: map pins and their carousel, sorting, the filter sheet
 * with place autocomplete and recent searches, dislike and like with undo, and saving a search.
 * The job5 to job9 prefixes fix the run order under NAME_ASCENDING. The helpers read listing
 * titles from the stub server's store, so card counts and order follow whatever listings it holds.
 */
package search

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import app.core.Preferences
import ch.bratator.android.AppTest
import ch.bratator.android.model.PinOrdering
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import stubs.server.likeOf

// Jobs of the Search tab, each from the app's start; the logged-in jobs run last (the login outlives a test).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SearchJobsTest : AppTest() {
    /**
     * Polls for up to 20 s for any node carrying the text; on a timeout it prints the unmerged
     * semantics tree and rethrows, so the failure shows the screen.
     */
    private fun await(text: String, substring: Boolean = false) = try {
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        println("TREE waiting for $text\n" + compose.onRoot(useUnmergedTree = true).printToString()); throw e
    }

    /**
     * Depth-first search of the view tree for the SearchMapView, the same way findWebView finds a
     * web view.
     */
    private fun View.searchMap(): SearchMapView? = this as? SearchMapView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).searchMap() } }

    /**
     * The cast assumes every stored listing has a String short_title.
     */
    private val titles get() = server.store.listings.all().map { it["short_title"] as String }
    /**
     * Counts every node of every title, so five listings shown once each give 5, and a card shown
     * again in the carousel raises the count.
     */
    private fun cardsShown() = titles.sumOf { compose.onAllNodesWithText(it).fetchSemanticsNodes().size }
    /**
     * For each shown title it keeps the smallest top of its nodes, then picks the title with the
     * smallest top, or null when none is shown.
     */
    private fun topCard() = titles.mapNotNull { t ->
        compose.onAllNodesWithText(t).fetchSemanticsNodes().minOfOrNull { it.boundsInRoot.top }?.let { t to it }
    }.minByOrNull { it.second }?.first

    // The search bar's filter button: the icon beside the place text, with neither text nor role.
    private fun openFilters() = compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.Role) and hasAnySibling(hasClickAction() and hasText("", true)))[0].performClick()

    @Test
    fun job5ResultsShowAsPinsTapOpensCarouselAndListSwitchesBack() {
        await("5 results")
        val map = compose.activity.window.decorView.searchMap()!!
        // Waits for five annotation points to match the five results before reading a pin's screen
        // position.
        compose.waitUntil(10_000) { map.getAnnotationPoints().size == 5 }
        idle(600)
        val shown = cardsShown()
        // runOnUiThread returns the block's value: the first pin's pixel on the map.
        val at = compose.runOnUiThread { map.mapboxMap.pixelForCoordinate(map.getAnnotationPoints().first()) }
        compose.runOnUiThread {
            val t = SystemClock.uptimeMillis()
            // A down and an up at the same point, 50 ms apart, make a tap that the map handles as
            // a pin click.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
        }
        idle(400)
        // The carousel adds title nodes, so the count rises above the one taken before the tap.
        compose.waitUntil(10_000) { cardsShown() > shown }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // The results count opens the list, whose Search map button switches back to the map and
        // its subscription button.
        tapWhenShown("5 results")
        await("Search map button")
        compose.onNodeWithText("Search map button").performClick()
        await("Search subscription button")
    }

    @Test
    fun job6SortingReordersTheListAndIsKept() {
        tapWhenShown("5 results")
        await("Search map button")
        compose.onNodeWithText("Ordering newest").performClick()
        // The option is scrolled into view first, since the menu may place it off screen.
        compose.onNodeWithText("Ordering price lowest").performScrollTo().performClick()
        compose.waitUntil(10_000) { topCard() == "Room in a shared flat" }
        compose.onNodeWithText("Ordering price lowest").assertExists()
        // The chosen order is persisted in Preferences, not only shown in the label.
        assertEquals(PinOrdering.PRICE_LOWEST, Preferences(compose.activity).searchOrder)
    }

    @Test
    fun job7PlaceAutocompleteFiltersAndRecentSearches() {
        await("5 results")
        openFilters()
        await("Show results (5)")
        // The place field is focused by a click, then the text goes to whichever node is focused
        // and accepts text.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)).performClick()
        idle(100)
        compose.onNode(hasSetTextAction() and isFocused()).performTextInput("Zür")
        idle(500)
        await("Zürich, Zürich")
        compose.onNodeWithText("Zürich, Zürich").performClick()
        await("Show results (5)")
        compose.onNodeWithText("Filter offer type sale").performScrollTo().performClick()
        // Choosing the sale offer type narrows the five results to one.
        await("Show results (1)")
        compose.onNodeWithText("Show results (1)").performClick()
        await("1 result")
        await("Zürich")
        // The search is kept as a recent one: reset, reuse it, then delete it.
        openFilters()
        await("Last searches")
        compose.onNodeWithContentDescription("Reset filters").performClick()
        await("Show results (5)")
        // Excluding editable text skips the place field, which may show Zürich too, and leaves the
        // recent-search row.
        val recent = hasText("Zürich") and hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)
        compose.onNode(recent).performClick()
        await("Show results (1)")
        // Swiping the row left deletes the recent search; the heading disappears once the list is
        // empty.
        compose.onNode(recent).performTouchInput { swipeLeft() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Last searches").fetchSemanticsNodes().isEmpty() }
        assertTrue(Preferences(compose.activity).lastSearches.isEmpty())
    }

    @Test
    fun job8DislikeThenUndoLikeThenShowFavourites() {
        logIn()
        await(" results", substring = true)
        // 4 or 5 results: the map's first idle bounds search again, before or after the login as the machine's speed
        // has it, and a login clears the stored pins' like states without a new search.
        settle()
        // Tapping the count opens the list, whatever the count.
        compose.onAllNodesWithText(" results", substring = true)[0].performClick()
        await(TITLE_106)
        // The first button beside the title dislikes the listing.
        compose.onAllNodes(isButton and hasAnySibling(hasText(TITLE_106)))[0].performClick()
        await("Dislike dialog title")
        // The store records the dislike as a like entry with status DISLIKE.
        assertEquals("DISLIKE", server.store.likeOf(1, 106)?.get("status"))
        compose.onNodeWithText("Undo action text").performClick()
        // Undo deletes that entry rather than setting another status.
        compose.waitUntil(10_000) { server.store.likeOf(1, 106) == null }
        // The card comes back once the pin store's observers, off the main thread, hand the list the undone pin.
        val cardButtons = compose.onAllNodes(isButton and hasAnySibling(hasText(TITLE_106)))
        // The second button is needed next, so the wait is for more than one button beside the
        // title.
        compose.waitUntil(10_000) { cardButtons.fetchSemanticsNodes().size > 1 }
        cardButtons[1].performClick()
        await("Like dialog title")
        assertEquals("LIKE", server.store.likeOf(1, 106)?.get("status"))
        // The dialog's call to action opens the favourites collection.
        compose.onNodeWithText("Like dialog cta").performClick()
        await("Favorites2 shared collection name")
    }

    @Test
    fun job9SaveSearchOpensAlertConfirmAndBellOpensFeed() {
        logIn()
        await("Search subscription button")
        compose.onNodeWithText("Search subscription button").performClick()
        await("Subscription create header")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        await("4 results")
        // The bell is a button that sits beside a clickable node with text, in the search bar.
        compose.onNode(isButton and hasAnySibling(hasClickAction() and hasText("", true))).performClick()
        await("Notifications")
    }

    private companion object {
        val isButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        /**
         * The title of listing 106, the listing whose like entry the tests read back.
         */
        const val TITLE_106 = "Anna's 3 rooms in Oerlikon"
    }
}
