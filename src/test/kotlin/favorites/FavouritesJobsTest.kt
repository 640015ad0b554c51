/*
 * Drives the Favourites tab end to end against the test server. Each test seeds the server's
 * store, logs in, waits for texts and taps, then polls the store until the app's request has
 * arrived. Test methods run in name order. The screen size is fixed so that lookups by bounds,
 * such as top-bar buttons under 56 dp, find the same nodes every time. Collection 1 belongs to the
 * logged-in user and collection 2 to another user; user pk 1 is the logged-in one, which is why
 * the follower and reaction checks look for 1.
 */
package favorites

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.platform.app.InstrumentationRegistry
import ch.bratator.android.AppTest
import ch.bratator.android.freshStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.runners.MethodSorters
import stubs.server.int
import stubs.server.list

// The Favourites tab, its collections, sharing and reactions, from the app's start.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w411dp-h891dp")
class FavouritesJobsTest : AppTest() {
    /**
     * Order -2 puts this rule ahead of rules with a higher order, so each test starts from it.
     */
    @get:Rule(order = -2)
    val fresh = freshStart()

    /**
     * Waits for the tab label first, because tapping a node that does not exist yet fails. It then
     * waits for a text that shows the tab's content has loaded.
     */
    private fun openTab(wait: String) {
        waitForText("Favourites")
        compose.onNodeWithText("Favourites").performClick()
        waitForText(wait)
    }

    @Test
    fun loggedOutShowsLoginPrompt() {
        // Logged out, the tab shows only the login prompt; reaching that text is the whole check.
        openTab("Favorites shareable collections login empty state message body")
    }

    // A shared link with a token follows the collection on the server and opens it, its link offered in the browser.
    @Test
    fun sharedLinkFollowsCollection() {
        // Collection 2 is marked shared in the store before the app loads anything.
        server.store.collections[2]!!["is_shared"] = true
        logInAndSettle()
        waitForText("Favourites")
        val link = Uri.parse("${server.baseUrl}/en/favorite-listing/2/share/?share_token=share-ben")
        compose.runOnUiThread {
            // The link arrives as a new intent for the running activity, the way another app would
            // hand it over.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, link))
        }
        waitForText("Ben Keller")
        settle()
        // Following is checked on the server side: user pk 1 must be among collection 2's
        // followers.
        assertTrue(1 in server.store.collections[2]!!["followers"].list().map { it.int() })
        // Opened from its link, the collection offers that link in the browser: the top bar's last button.
        val top = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.top < 56f }.maxBy { it.value.boundsInRoot.left }.index
        // The index counts all clickable nodes. A top under 56 dp keeps only the top bar, and the
        // largest left edge picks its rightmost button.
        compose.onAllNodes(hasClickAction())[top].performClick()
        // peek leaves the intent in the queue, so nextStartedActivity on the next line still
        // returns it.
        compose.waitUntil(10_000) { shadowOf(compose.activity.application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertTrue(shadowOf(compose.activity.application).nextStartedActivity.dataString!!.contains("share_token=share-ben"))
    }

    /**
     * Logs in and lets the app's loads on the login (FavoritesRule: collections, their likes and listings) finish
     * before the first tap, as a user's comes: begun beside the tab's own loads, the own collection at times kept its
     * placeholder.
     */
    private fun logInAndSettle() {
        logIn()
        settle()
    }

    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    /**
     * Finds the user record by its email; first throws if no record matches.
     */
    private fun anna() = server.store.users.all().first { it["email"] == "anna@example.org" }

    /** Anna follows Ben's collection, which he shares. */
    private fun followBensCollection() {
        server.store.collections[2]!!["is_shared"] = true
        // Replaces the followers list with user 1 alone.
        server.store.collections[2]!!["followers"] = listOf<Any?>(1)
    }

    // My collection and the one I follow; unfollowing it reaches the server once its undo has passed; opening mine.
    @Test
    fun myCollectionOpensAndSharedOneIsUnfollowed() {
        followBensCollection()
        logInAndSettle()
        openTab("Animal") // a followed collection's card
        waitForText("Favorites2 shared collection name") // my own
        settle()
        // The first matching node may lie below the fold, so it is scrolled into view before the
        // tap.
        compose.onAllNodesWithText("View mortgage unfollow").onFirst().performScrollTo().performClick()
        // The card disappears from the screen first, before anything reaches the server.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Animal").fetchSemanticsNodes().isEmpty() }
        // The longer 15 s wait lets the undo period run out. waitForIdle in each poll lets the
        // app's pending work move on.
        compose.waitUntil(15_000) { compose.waitForIdle(); 1 !in server.store.collections[2]!!["followers"].list().map { it.int() } }
        tap("Favorites2 shared collection name")
        waitForText("3.5 rooms by the lake")
    }

    // Sharing switched on, the missing display name asked for and saved, the link sent through the share sheet.
    @Test
    fun makeCollectionSharedAskingForANameAndSendTheLink() {
        server.store.collections[1]!!["is_shared"] = false
        // With both name parts cleared, switching sharing on makes the app ask for a display name.
        anna().apply { this["first_name"] = null; this["last_name"] = null }
        logInAndSettle()
        openTab("View mortgage share")
        tap("View mortgage share")
        tap("Share dialog switch label")
        // The switch reaches the server before the name dialog is answered.
        compose.waitUntil(10_000) { compose.waitForIdle(); server.store.collections[1]!!["is_shared"] == true }
        waitForText("Share dialog name title")
        // The name dialog has the only node that accepts text input.
        compose.onNode(hasSetTextAction()).performTextInput("Anna Graf")
        tap("Share")
        // The full name typed in must reach the server split into parts, with its last word stored
        // as the last name.
        compose.waitUntil(10_000) { compose.waitForIdle(); anna()["last_name"] == "Graf" }
        // nextStartedActivity takes the intent off the queue. A chooser carries the actual send
        // intent in EXTRA_INTENT, whose text must hold this collection's share token.
        val chooser = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("share_token=share-anna"))
    }

    // Inside a followed collection: react thumbs up (it reaches the server), then everyone's reactions.
    @Test
    fun reactionsInsideASharedCollection() {
        followBensCollection()
        logInAndSettle()
        openTab("Animal")
        tap("Animal")
        waitForText("2 rooms in Wiedikon")
        tap("Feature promotion dismiss")
        // Settling first keeps the screen's own loads from answering after the reaction with the
        // counts from before it.
        settle() // the screen's loads answered before the reaction, not after it with the counts from before
        // Reaction buttons are the nodes that have a long-click action; the test takes the first
        // of them as thumbs up.
        val thumbsUp = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))[0]
        thumbsUp.performClick()
        compose.waitUntil(10_000) {
            compose.waitForIdle()
            // The reaction is stored for like pk 3, by user 1, with type THUMBS_UP.
            server.store.reactions.all().any { it["like"].int() == 3 && it["user"].int() == 1 && it["reaction_type"] == "THUMBS_UP" }
        }
        // Once its count shows, a long press on the reaction lists who reacted.
        val counted = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick) and hasAnyDescendant(hasText("1"))
        val shown = { compose.onAllNodes(counted, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The screen's own load may answer after the reaction with the counts from before it: the user pulls to refresh.
        if (runCatching { compose.waitUntil(5_000, shown) }.isFailure) {
            // A downward swipe on the first scrollable list is the pull gesture.
            compose.onAllNodes(hasScrollToIndexAction())[0].performTouchInput { swipeDown() }
            compose.waitUntil(20_000, shown)
        }
        compose.onAllNodes(counted, useUnmergedTree = true)[0].performTouchInput { longClick() }
        // The store composes the reacting user's full name the same way the sheet shows it.
        waitForText(server.store.fullName(anna()))
        waitForText(server.store.fullName(anna()))
        // Closing the sheet ends the test on the collection screen.
        tap("Close")
    }
}
