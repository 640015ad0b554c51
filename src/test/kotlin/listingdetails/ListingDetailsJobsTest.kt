/*
 * Drives listing details end to end on a fixed 411 by 891 dp screen against the test server, with
 * every WebView shadowed by PageRecordingWebView. Most tests open listing 101 from the search
 * results through openListing. Tests that change the store's listing, its threads or the
 * unreachable paths undo the change in finally, so later tests find the data as before. Top-bar
 * buttons are found by bounds (top under 56 dp, ordered by left edge), Mapbox maps by walking the
 * Android view tree, and started intents through the application's shadow.
 */
package listingdetails

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import ch.bratator.android.AppTest
import com.mapbox.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import stubs.server.covers
import stubs.server.int
import stubs.server.pk
import java.time.Instant
import java.time.temporal.ChronoUnit

@Config(qualifiers = "w411dp-h891dp", shadows = [PageRecordingWebView::class])
class ListingDetailsJobsTest : AppTest() {
    /**
     * The title shown on listing 101's card.
     */
    private val title = "3.5 rooms by the lake"
    /**
     * A getter, so each access reads the store's current map for listing 101, and the tests' edits
     * go straight into it.
     */
    private val listing get() = server.store.listings[101]!!

    /** From the search tab: the list mode, then the listing's card. */
    private fun openListing() {
        // Any " results" text means the search has answered.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(" results", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The first node with an Expand action switches the search results to list mode.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.Expand)).onFirst().performSemanticsAction(SemanticsActions.Expand)
        // The list keys its cards by listing once the results have come (placeholders before).
        compose.waitUntil(30_000) { runCatching { compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToKey(101) }.isSuccess }
        waitForText(title) // a card loads its listing once it has been on screen a while
        // The card opens from its photos, above the title.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(title)), useUnmergedTree = true).onFirst().performClick()
        // The contact button's text shows the details page is open.
        waitForText("Listing details button text")
    }

    /** Taps a text, scrolled into view first where it sits in a scrolling page. */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()

    /**
     * Walks depth first from the decor view and collects every view of the type, the starting view
     * included, a parent before its children. Non-group views end the recursion.
     */
    private fun <T : View> views(type: Class<T>, view: View = compose.activity.window.decorView): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(type, g.getChildAt(it)) } } ?: emptyList())

    /** Logged in as Anna, from the Listings tab: her listing's card opens it in preview mode. */
    private fun openOwnListingPreview() {
        logIn()
        online()
        compose.onNodeWithText("Listings").performClick()
        waitForText("Active (1)")
        // The OnClick semantics action is run directly on the first card whose text contains the
        // address.
        compose.onAllNodes(hasClickAction() and hasText("Schaffhauserstrasse 400", substring = true)).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * peek leaves the intent queued, so later checks can still read it.
     */
    private fun startedIntent(): Intent? = shadowOf(compose.activity.application).peekNextStartedActivity()

    /** The surroundings map on the page, on the listing. */
    private fun previewMap() = views(MapView::class.java).firstOrNull {
        // The preview map is the one whose camera sits at zoom 13 with a latitude within 1e-6 of
        // 47.361.
        it.mapboxMap.cameraState.zoom == 13.0 && Math.abs(it.mapboxMap.cameraState.center.latitude() - 47.361) < 1e-6
    }

    @Test
    fun detailsShowTheListingItsMapPreviewGalleryAndSimilarListings() {
        openListing()
        waitForText("8002 Zürich")
        waitForText("2 rooms in Wiedikon") // similar listings
        compose.waitUntil(30_000) { previewMap() != null }
        compose.runOnUiThread {
            // Down at t and up at t + 50 ms, both at (20, 20), make a tap. Both events carry t as
            // their down time.
            val t = SystemClock.uptimeMillis()
            previewMap()!!.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
            previewMap()!!.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        }
        idle(400) // a single tap is one once no second follows
        // The full-screen map offers the style switch.
        waitForText("Satellite")
        tap("Satellite")
        compose.waitUntil(30_000) {
            views(MapView::class.java).any { map ->
                var uri: String? = null
                // If the style callback has not run yet, uri stays null and the poll tries again.
                map.mapboxMap.getStyle { uri = it.styleURI }
                uri == "mapbox://styles/mapbox/satellite-v9" &&
                    Math.abs(map.mapboxMap.cameraState.center.latitude() - 47.361) < 1e-6
            }
        }
        // Back from the full-screen map returns to the details page.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("Listing details button text")
        // The photo swiper opens the full-screen gallery.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollTo().performClick()
        // The details button's disappearance shows the gallery now covers the page.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Listing details button text").fetchSemanticsNodes().isEmpty() }
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().assertExists()
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // A similar listing opens over this one, and Back returns to it.
        compose.onNode(hasClickAction() and hasAnyChild(hasText("2 rooms in Wiedikon")), useUnmergedTree = true)
            .performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("8003 Zürich")
        // The first listing's postcode disappearing shows that the similar listing replaced it on
        // screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("8002 Zürich").fetchSemanticsNodes().isEmpty() }
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back brings the first listing's page back.
        waitForText("8002 Zürich")
    }

    @Test
    fun alertForTheListingsAreaShowsItAndCreateSavesIt() {
        logIn()
        openListing()
        tap("Search subscription button")
        waitForText("Subscription create header")
        waitForText("Zürich") // the alert's name: the listing's city
        tap("Subscription create button")
        waitForText("Subscription created")
        // The newest subscription in the store is the one just created.
        val alert = server.store.subscriptions.all().last()
        assertEquals("Zürich", alert["name"])
        // covers checks that the alert's area contains the listing's coordinates.
        assertTrue(alert.covers(47.3610, 8.5350))
    }

    @Test
    fun contactRequestCorrectedAfterAFieldErrorIsSent() {
        // Removes the logged-in user's thread on listing 101. It runs both before the test and in
        // finally.
        val dropAnnasThread = { server.store.threads.removeIf { it["listing"].int() == 101 && it["applicant"].int() == 1 } }
        dropAnnasThread() // no application of Anna's to the listing yet, as another test may have left one
        try {
            logIn()
            openListing()
            tap("Listing details button text")
            // The form is prefilled with the account's phone number.
            waitForText("+41791234567")
            // The phone field is the text input labelled "Phone".
            val phone = compose.onNode(hasSetTextAction() and hasText("Phone"))
            phone.performTextClearance()
            tap("Send")
            // An empty phone shows the field error, and the form stays open for correction.
            waitForText("Must not be blank")
            phone.performTextInput("+41791234567")
            tap("Send")
            // Success means the store has an application for flat 101 with the re-entered number.
            compose.waitUntil(10_000) { server.store.applications.all().any { it["flat"].int() == 101 && it["phone_number"] == "+41791234567" } }
        } finally {
            dropAnnasThread()
        }
    }

    @Test
    fun translateShowsTheTranslationAndHidesIt() {
        // A description that is not in English makes the translate action appear.
        listing["description"] = "Helle Wohnung mit Blick auf den See und die Berge."
        openListing()
        waitForText("V1 label translate listing description (English)")
        tap("V1 label translate listing description (English)")
        waitForText("Hide translation")
        tap("Hide translation")
        waitForText("V1 label translate listing description (English)")
    }

    @Test
    fun documentIsDownloadedAndHandedToAnotherApp() {
        // A single document, served by the test server.
        listing["documents"] = listOf(mapOf("pk" to 7, "url" to "${server.baseUrl}/en/documents/floor-plan/", "caption" to "Floor plan"))
        openListing()
        waitForText("Floor plan")
        tap("Floor plan")
        compose.waitUntil(10_000) { startedIntent()?.action == Intent.ACTION_VIEW }
        val intent = startedIntent()!!
        // The downloaded file is handed to the other app through a content URI, not the server's
        // URL.
        assertEquals("content", intent.data!!.scheme)
        // The MIME type is the one the server answered with.
        assertTrue(intent.type!!.startsWith("text/html")) // the type the server answered
    }

    @Test
    fun sharePopupNeverShownAgainThenSharesDirectly() {
        openListing()
        // The rightmost clickable node in the top bar is the share button. Its index is reused for
        // the second share below.
        val top = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.top < 56f }.maxBy { it.value.boundsInRoot.left }.index
        compose.onAllNodes(hasClickAction())[top].performClick()
        waitForText("resIdY")
        tap("resIdY")
        // Choosing this option means the popup is never shown again.
        tap("resIdLowerV0")
        compose.waitUntil(10_000) { startedIntent()?.action == Intent.ACTION_CHOOSER }
        // The send intent inside the chooser must carry the listing's public page path.
        val shared = shadowOf(compose.activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/en/d/flat/101/"))
        waitForText("Listing details button text")
        compose.onAllNodes(hasClickAction())[top].performClick()
        compose.waitUntil(10_000) { startedIntent()?.action == Intent.ACTION_CHOOSER }
        // The second share goes straight to the chooser, without the popup.
        assertTrue(compose.onAllNodesWithText("resIdY").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun likeFromTheTopBarIsSaved() {
        // Matches a like by user 1 on listing 101.
        val annasLike = { it: Map<String, Any?> -> it["user"].int() == 1 && it["listing"].int() == 101 }
        server.store.likes.removeIf(annasLike) // the listing not yet liked
        logIn()
        openListing()
        // The top bar's like icon, left of share.
        compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top < 56f }
            .sortedByDescending { it.value.boundsInRoot.left }[1].index.let { compose.onAllNodes(hasClickAction())[it].performClick() }
        // The like must reach the store with status LIKE.
        compose.waitUntil(10_000) { server.store.likes.all().any { annasLike(it) && it["status"] == "LIKE" } }
    }

    @Test
    fun contactWhenLoggedOutAsksToLogIn() {
        openListing()
        tap("Listing details button text")
        // Logged out, contacting leads to the login prompt instead of the form.
        waitForText("Log in")
    }

    @Test
    fun contactRequestReachesTheServerAndOpensTheChat() {
        logIn()
        openListing()
        tap("Listing details button text")
        waitForText("Send")
        // The form is ready once the account's email appears in it; the second argument allows a
        // substring match.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("anna@example.org", true).fetchSemanticsNodes().isNotEmpty() }
        tap("Send")
        // The application and then its thread must both reach the store.
        compose.waitUntil(10_000) { server.store.applications.all().any { it["flat"].int() == 101 && it["email"] == "anna@example.org" } }
        compose.waitUntil(10_000) { server.store.threads.all().any { it["listing"].int() == 101 && it["applicant"].int() == 1 } }
        // assertIsSelected throws until the Chats tab is selected, which shows the app has moved
        // to the chat.
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasText("Chats") and isSelectable()).assertIsSelected() }.isSuccess }
    }

    @Test
    fun contactOnAPriorityListingWithoutTenantPlusShowsTheTenantPlusModal() {
        // A far-future exclusivity timestamp keeps the listing a priority one; finally removes it.
        listing["bratator_priority_exclusive_until"] = "2099-01-01T00:00:00Z"
        try {
            openListing()
            tap("Listing details button text")
            waitForText("Pp title")
        } finally {
            // Removing the key restores the listing for later tests.
            listing.remove("bratator_priority_exclusive_until")
        }
    }

    @Test
    fun contactOnAPriorityListingWithAnExpiredPlanOffersTheTrial() {
        // The user's plan ran out a day before now, so the trial is offered instead of the
        // purchase screen.
        server.givePlan("anna@example.org", expiredAt = Instant.now().minus(1, ChronoUnit.DAYS))
        listing["bratator_priority_exclusive_until"] = "2099-01-01T00:00:00Z"
        try {
            logIn()
            openListing()
            tap("Listing details button text")
            waitForText("Pp cta primary action")
        } finally {
            listing.remove("bratator_priority_exclusive_until")
        }
    }

    @Test
    fun contactWithAnExistingApplicationOpensItsChat() {
        // A thread that already exists makes the contact button open its chat directly.
        val thread = server.store.threads.add(mutableMapOf("listing" to 101, "applicant" to 1))
        try {
            logIn()
            openListing()
            val applications = server.store.applications.all().size
            tap("Listing details button text")
            compose.waitUntil(10_000) { runCatching { compose.onNode(hasText("Chats") and isSelectable()).assertIsSelected() }.isSuccess }
            assertTrue(compose.onAllNodesWithText("Send").fetchSemanticsNodes().isEmpty())
            // The application count must not change, so no second application is sent.
            assertEquals(applications, server.store.applications.all().size)
        } finally {
            // The seeded thread is removed by its pk.
            server.store.threads.remove(thread.pk)
        }
    }

    @Test
    fun failedLoadShowsRetryWhichLoadsTheListing() {
        // Requests to this path fail as long as it is listed in unreachable.
        server.unreachable += "/api/v1/public-listing/105/"
        try {
            // A link, as another app hands it over, to a listing no search result has loaded (let: in no search).
            compose.waitUntil(30_000) { compose.onAllNodesWithText(" results", substring = true).fetchSemanticsNodes().isNotEmpty() }
            compose.runOnUiThread {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity,
                    Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/en/flat/let/105/")))
            }
            compose.waitUntil(30_000) { compose.onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty() }
            // The path is cleared before Retry so the second load succeeds. finally clears it
            // again if a wait throws first.
            server.unreachable.clear()
            tap("Retry")
            waitForText("4 rooms, let")
        } finally {
            server.unreachable.clear()
        }
    }

    @Test
    fun ownListingOpensInPreviewWithoutContactLikeOrShare() {
        openOwnListingPreview()
        waitForText("8050 Zürich")
        assertTrue(compose.onAllNodesWithText("Listing details button text").fetchSemanticsNodes().isEmpty())
        // No clickable node may sit in the right part of the top bar (top under 56, left over
        // 200), so neither like nor share is offered.
        assertTrue(compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().none { it.boundsInRoot.top < 56f && it.boundsInRoot.left > 200f })
    }

    @Test
    fun documentOfATypeNoAppOpensShowsTheUnknownTypeDialog() {
        listing["documents"] = listOf(mapOf("pk" to 8, "url" to "${server.baseUrl}/en/documents/lease/", "caption" to "Lease"))
        // With this flag set, the shadow checks whether an installed activity can handle a started
        // intent, and none can handle this document.
        shadowOf(compose.activity.application).checkActivities(true) // no app on this device views the document
        openListing()
        waitForText("Lease")
        tap("Lease")
        // The failed hand-over ends in the dialog for unknown file types.
        waitForText("Unknown file type title")
    }

    @Test
    fun applyOpensTheFormPageAndAsksBeforeLeaving() {
        listing["submit_url"] = "${server.baseUrl}/en/listing/101/submit/"
        openListing()
        tap("Apply")
        // The shadow records the page, since under Robolectric the form page never loads.
        compose.waitUntil(10_000) { compose.waitForIdle(); PageRecordingWebView.pages.any { it.endsWith("/en/listing/101/submit/") } }
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from the form page asks before leaving, and confirming returns to the details page.
        waitForText("Exit dialog confirm")
        tap("Exit dialog confirm")
        waitForText("Listing details button text")
    }
}

/** Keeps the pages asked of every WebView: under Robolectric a page never loads, so its WebView is never attached. */
@Implements(WebView::class)
class PageRecordingWebView : ShadowWebView() {
    /**
     * Records the URL, then delegates, so ShadowWebView still handles the call as before.
     */
    @Implementation
    override fun loadUrl(url: String?) {
        // A null URL is recorded as empty.
        pages += url.orEmpty()
        super.loadUrl(url)
    }

    companion object {
        /**
         * The companion list is shared by every WebView shadow and is never cleared, so it also
         * holds pages from earlier tests; the tests search it with any.
         */
        val pages = mutableListOf<String>()
    }
}
