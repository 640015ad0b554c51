package subscriptions

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.core.Preferences
import ch.bratator.android.AppTest
import com.mapbox.maps.MapView
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.server.Json
import stubs.server.Store

/** Search alerts and the notifications feed, from the app's start, on a phone-sized screen. */
@Config(qualifiers = "w411dp-h891dp")
class AlertsJobsTest : AppTest() {
    /** Each test leaves the server's alerts and feed as seeded, for the next app start. */
    @After
    @Suppress("UNCHECKED_CAST")
    fun reseed() {
        // Builds a second store from the seed resource with the same base URL, used only as a
        // source of rows.
        val seed = Store(Json.parse(javaClass.getResource("/seed.json")!!.readText()) as Map<String, Any?>, server.baseUrl)
        // Only the alerts and feed tables are reset, and every other table keeps what the test
        // left.
        for ((table, seeded) in listOf(server.store.subscriptions to seed.subscriptions, server.store.feedItems to seed.feedItems)) {
            // Rows are replaced in place, so the running server keeps its own table objects.
            table.rows.clear()
            table.rows.putAll(seeded.rows)
        }
    }

    /** Logs in once the app has started (a request of the start that fails unauthenticated logs the app out). */
    private fun startLoggedIn() {
        waitForText("results", true)
        logIn()
        waitForText("Search subscription button")
    }

    private fun openAlerts() {
        startLoggedIn()
        compose.onNodeWithText("Settings").performClick()
        waitForText("Settings subscriptions")
        // The row may sit below the fold, so it is scrolled into view before the click.
        compose.onNodeWithText("Settings subscriptions").performScrollTo().performClick()
        waitForText("Zürich rentals")
    }

    private fun openFeed() {
        startLoggedIn()
        navBarIcon().performClick()
        waitForText("Notifications")
    }

    /** The last unlabelled 34 x 40 dp icon of a top bar: the search bar's bell, the alerts list's "+". */
    private fun navBarIcon() = compose.onAllNodes(SemanticsMatcher("34 x 40 dp") {
        // The matcher compares pixel sizes, converting 34 and 40 dp through the test density, and
        // onLast picks the last of several matches.
        with(compose.density) { it.size.width == 34.dp.roundToPx() && it.size.height == 40.dp.roundToPx() }
    } and hasClickAction()).onLast()

    /** A finger's drag across the middle of the alert area editor's map, and the look-up of the area's name it starts. */
    private fun dragMap() {
        // Walks the view tree depth first and returns the first MapView it finds, or null.
        fun find(v: View): MapView? = v as? MapView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val map = find(compose.activity.window.decorView)!!
        // The editor sets its drag listener once the map's style has loaded; a drag before that moves no area
        var styled = false
        // getStyle calls back once the style is loaded, which sets the flag the wait polls.
        compose.runOnUiThread { map.mapboxMap.getStyle { styled = true } }
        compose.waitUntil(10_000) { styled }
        // The drag starts at the map's centre, and every event is timed from one base timestamp.
        val (x, y, t) = Triple(map.width / 2f, map.height / 2f, SystemClock.uptimeMillis())
        compose.runOnUiThread {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            // Ten moves 16 ms apart each step 12 px right and 6 px down, reaching +120, +60, where
            // the finger lifts 200 ms after touching down.
            for (i in 1..10) map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, MotionEvent.ACTION_MOVE, x + 12f * i, y + 6f * i, 0))
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 120f, y + 60f, 0))
        }
        Thread.sleep(1_000) // the editor looks the area's name up once the map has rested for 500 ms
        compose.waitForIdle()
        // and takes it once answered; the user goes on once it has come
        compose.waitUntil(10_000) { server.answered.any { it.startsWith("GET /geocoding/") } }
        settle()
    }

    private fun gone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** Pausing reaches the server, the list switches to the overview map and back, a delete removes the alert. */
    @Test
    fun alertsListPausesDeletesAndShowsMap() {
        openAlerts()
        compose.onNodeWithText("Deactivate").performClick()
        waitForText("Paused")
        // The seeded alert has pk 1, and pausing must store active as false.
        compose.waitUntil(10_000) { server.store.subscriptions[1]!!["active"] == false }

        compose.onNodeWithText("Subscriptions show map").performClick()
        waitForText("Subscriptions show list")
        compose.onNodeWithText("Subscriptions show list").performClick()

        compose.onNodeWithText("Delete").performClick()
        waitForText("Subscription deleted")
        // Deleting the only alert leaves the table empty.
        compose.waitUntil(10_000) { server.store.subscriptions.all().isEmpty() }
        gone("Zürich rentals")
    }

    /** After a place search, the search's alert is confirmed on its preview card (named after the place) and created. */
    @Test
    fun newAlertForCurrentSearchIsConfirmedAndCreated() {
        startLoggedIn()
        searchPlace("Winter", "Winterthur")
        compose.onNodeWithText("Search subscription button").performClick()
        confirmAlertNamed("Winterthur")
    }

    /** The list's "save search" header confirms the current search too. */
    @Test
    fun listHeaderSavesTheCurrentSearch() {
        startLoggedIn()
        searchPlace("Zür", "Zürich, Zürich")
        compose.onNodeWithText("4 results").performClick()
        waitForText("List header pinned")
        compose.onNodeWithText("List header pinned").performClick()
        confirmAlertNamed("Zürich")
    }

    private fun searchPlace(typed: String, place: String) {
        // The first tap goes to the one clickable node whose text is empty, which opens the
        // location search.
        compose.onNode(hasClickAction() and hasText("")).performClick()
        waitForText("Search location hint")
        compose.onNode(hasSetTextAction()).performTextInput(typed)
        waitForText(place, true)
        compose.onNodeWithText(place, true).performClick()
        waitForText("Show results", true)
        compose.onNodeWithText("Show results", true).performClick()
        waitForText("Search subscription button")
    }

    private fun confirmAlertNamed(name: String) {
        waitForText("Subscription create header")
        waitForText(name)
        compose.onNodeWithText("Subscription create button").performClick()
        // The new alert joins the seeded one, so it gets pk 2, and it must carry the expected
        // name.
        compose.waitUntil(10_000) { server.store.subscriptions.all().size == 2 }
        assertEquals(name, server.store.subscriptions[2]!!["name"])
        gone("Subscription create header")
    }

    /** A new alert's area, dragged on the map and named by reverse
     *  geocoding, with a radius preset (and its create with its snackbar). */
    @Test
    fun areaEditorNamesTheDraggedAreaAndCreatesWithAPresetRadius() {
        openAlerts()
        navBarIcon().performClick()
        waitForText("Pin radius")
        dragMap()
        // The radius slider is the only node with a SetProgress action; it is set to 4, which the
        // editor shows as 3 km.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(4f) }
        waitForText("3 km")
        compose.onNodeWithText("Continue").performClick()
        waitForText("Switzerland")
        compose.onNodeWithText("Subscription editor create").performClick()
        waitForText("Subscription created message")
        // The store keeps the dragged area's reverse-geocoded name and a radius of 3000 for the 3
        // km preset.
        assertEquals(listOf("Switzerland", 3000), server.store.subscriptions[2]!!.let { listOf(it["name"], it["radius"]) })
    }

    /** A blank name is not saved; a new name is, and the list shows it. */
    @Test
    fun filtersEditorRefusesBlankNameAndSavesNewName() {
        openAlerts()
        compose.onNodeWithText("Open").performClick()
        waitForText("Continue")
        compose.onNodeWithText("Continue").performClick()
        waitForText("Subscription editor title edit")
        // The name field is the first text field in the editor.
        val nameField = compose.onAllNodes(hasSetTextAction()).onFirst()
        nameField.performTextClearance()
        compose.onNodeWithText("Subscription editor save").performClick()
        compose.waitForIdle()
        // After a save with a blank name, the store still holds the seeded name.
        assertEquals("Zürich rentals", server.store.subscriptions[1]!!["name"])

        nameField.performTextInput("Old town")
        compose.onNodeWithText("Subscription editor save").performClick()
        // A valid name returns to the list, which shows the new name on the alert.
        waitForText("Old town")
        waitForText("Deactivate")
        assertEquals("Old town", server.store.subscriptions[1]!!["name"])
    }

    /** Pull to refresh shows new items, scrolling loads the next page, a tap opens the listing and marks the feed seen. */
    @Test
    fun feedRefreshesPagesOpensAListingAndMarksSeen() {
        val before = Instant.now()
        openFeed()
        waitForText("3.5 rooms by the lake", true)
        // Adds 35 items dated a minute ahead, so after a refresh they are newer than anything
        // already seen.
        repeat(35) { server.store.feedItems.add(mutableMapOf("user" to 1, "listing" to 102, "type" to "SUBSCRIPTION", "created" to Instant.now().plusSeconds(60).toString())) }
        // A downward swipe on the list is the pull to refresh.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        waitForText("Badge new")
        // Scrolling near the end of the loaded items makes the feed load its next page.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(29)
        compose.waitUntil(10_000) {
            // Index 36 is the last of 37 items (the 2 seeded plus the 35 added), so scrolling to
            // it fails until the next page has arrived.
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(36) }.isSuccess
        }
        waitForText("3.5 rooms by the lake", true)
        compose.onNodeWithText("3.5 rooms by the lake", true).performClick()
        gone("Notifications")
        // Opening a listing stored the feed's seen time, and that time must be later than the
        // start of the test.
        val seen = Preferences(ApplicationProvider.getApplicationContext()).lastSeenFeedItemTime!!
        assertTrue(seen.isAfter(before))
    }

    /** One item's delete is undone, then it goes once its undo has passed, then all
     *  after confirming; the empty state leads to the alerts. */
    @Test
    fun feedDeletesOneOnceItsUndoHasPassedAndAllAfterConfirming() {
        openFeed()
        waitForText("2 rooms in Wiedikon")
        compose.onAllNodesWithContentDescription("Delete").onFirst().performClick()
        // The item leaves the screen at once, while its server delete waits until the undo has
        // passed.
        gone("2 rooms in Wiedikon")
        compose.onNodeWithText("Core alert undo").performClick()
        waitForText("2 rooms in Wiedikon")
        // Because of the undo, the item was never deleted on the server.
        assertEquals(2, server.store.feedItems.all().size)
        compose.onAllNodesWithContentDescription("Delete").onFirst().performClick()
        gone("2 rooms in Wiedikon")
        // Without an undo, the delete reaches the server and one item remains.
        compose.waitUntil(10_000) { server.store.feedItems.all().size == 1 }

        compose.onNodeWithContentDescription("Delete all").performClick()
        // Delete all asks for confirmation before it empties the feed.
        compose.onNodeWithText("Dialog confirm").performClick()
        compose.waitUntil(10_000) { server.store.feedItems.all().isEmpty() }
        gone("3.5 rooms by the lake")
        // The empty feed offers a link to the alerts list.
        waitForText("Menu item all filters")
        compose.onNodeWithText("Menu item all filters").performClick()
        waitForText("Zürich rentals")
    }

    /** The feed's login prompt: logged out, the search bar's bell opens the feed's prompt; logging in from it shows the feed. */
    @Test
    fun loggedOutFeedPromptsLoginAndThenShowsTheFeed() {
        waitForText("results", true)
        // While logged out, the same top-bar icon opens the feed's login prompt.
        navBarIcon().performClick()
        waitForText("Log in to see new listings for your search alerts")
        compose.onNodeWithText("Common profiles login empty state button").performClick()
        // After logging in from the prompt, the feed opens with the seeded items.
        logInOnLoginScreen()
        waitForText("2 rooms in Wiedikon")
        waitForText("Notifications")
    }
}
