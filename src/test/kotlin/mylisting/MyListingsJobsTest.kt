/*
 * Drives the app's own-listing screens under Robolectric against the stub server, and checks both
 * what the screen shows and what the server's store holds afterwards. Each test starts from the
 * app's start and reaches the Listings tab through openListings; openPlanner builds on it to reach
 * the viewing planner. Tests that change a seeded value set it back at their end. The
 * LoadingWebView shadow, registered through @Config, lets the survey's web view finish every load,
 * while findWebView and pageLink let a test reach that view and hand its client a link.
 */
package mylisting

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.platform.app.InstrumentationRegistry
import ch.bratator.android.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import stubs.server.int
import stubs.server.list

/** The web engine Robolectric lacks: every page the app loads finishes loading, as on a device. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String?, additionalHttpHeaders: Map<String, String>?) {
        // Runs the web client's successful-load callbacks first, so the app sees each page finish
        // as it would on a device.
        performSuccessfulPageLoadClientCallbacks()
        // The base shadow records the URL here, which the survey test later reads back as
        // lastLoadedUrl.
        super.loadUrl(url, additionalHttpHeaders)
    }
}

// The Listings tab, a listing's more options, the viewing planner, its attendees and the viewing
// survey, from the app's start. Anna owns listing 106 (Schaffhauserstrasse 400), whose seeded schedule 1 has two
// upcoming appointments; Ben attends the first. The planner test, which replaces that schedule, runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = [LoadingWebView::class])
class MyListingsJobsTest : AppTest() {
    /**
     * Returns only once the Active tab's label shows a count of one, so callers can act on the
     * listing's card straight away.
     */
    private fun openListings() {
        logIn()
        online()
        compose.onNodeWithText("Listings").performClick()
        waitForText("Active (1)")
    }

    /** A click on the node, which may lie under the screen's floating button on this small screen. */
    private fun click(text: String) = compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /** The card's share button opens the listing's more options. */
    private fun moreOptions(option: String) {
        // The card's Share button is reached by its semantics action, so the floating button
        // cannot take the tap.
        click("Share")
        compose.onNodeWithText(option).performClick()
    }

    /**
     * Waits for the planner's Add appointment button, so the planner's appointments have loaded
     * before the caller clicks one.
     */
    private fun openPlanner() {
        openListings()
        moreOptions("Viewing planner title")
        waitForText("Add appointment")
    }

    // The attendees of an appointment, a call to one, the attendee list as a document.
    @Test
    fun attendeesOfAnAppointmentCanBeCalledAndListed() {
        openPlanner()
        // The appointment's entry is found by its text, which shows one attendee against the
        // seeded limit of ten.
        click("1/10")
        waitForText("Ben Keller")
        compose.onNodeWithText("+41795550000").performClick()
        // The tapped number starts a dial intent whose data is a tel: URI with the digits grouped
        // by dashes.
        assertEquals("tel:+41-79-555-00-00", shadowOf(compose.activity).nextStartedActivity.dataString)
        click("Viewing attendees add button")
        // The intent may start only after the attendee list has been built, so the test polls the
        // application's started activities without taking any off.
        compose.waitUntil(10_000) { shadowOf(compose.activity.application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
    }

    // The attendees' load, lost on the network, offers a retry that loads them.
    @Test
    fun attendeesThatFailToLoadOfferARetry() {
        openPlanner()
        // Only the attendance path fails; the planner itself has already loaded.
        server.unreachable += "/api/v1/attendance/"
        try {
            click("1/10")
            waitForText("No internet connection")
            // Cleared before Retry, so the retry reaches the server; the finally block clears it
            // again if an assertion throws first.
            server.unreachable.clear()
            click("Retry")
            waitForText("Ben Keller")
        } finally {
            server.unreachable.clear()
        }
    }

    // An appointment of a schedule without a slot limit: its attendees show no limit reached.
    @Test
    fun attendeesWithoutASlotLimitShowNoLimitReached() {
        server.store.schedules[1]!!["num_slots"] = null
        openPlanner()
        // With no limit the entry reads only the attendee count, 1, instead of 1/10.
        click("1")
        waitForText("Ben Keller")
        compose.onNodeWithText("Attendees limit reached", substring = true).assertDoesNotExist()
        // Puts back the seeded limit of ten, which the other attendee tests click by.
        server.store.schedules[1]!!["num_slots"] = 10
    }

    // The card's edit opens the wizard on the listing's overview; publishing patches the listing.
    @Test
    fun editFromTheCardPublishesTheChangedListing() {
        openListings()
        click("Edit")
        waitForText("Step 6 of 6")
        // Changed on the server meanwhile: publishing sends the wizard's copy back.
        server.store.listings[106]!!["street"] = "Elsewhere 1"
        compose.onNodeWithText("Publish").performClick()
        waitForText("Your feedback")
        // The wizard's copy of the street overwrites the server's change.
        assertEquals("Schaffhauserstrasse 400", server.store.listings[106]!!["street"])
        // The status is act, the same value the pause test puts back.
        assertEquals("act", server.store.listings[106]!!["status"])
    }

    // The own listing in the Active tab with its counters (its clicks and contact requests); the Inactive tab is empty.
    @Test
    fun listingsTabShowsOwnListingsByAvailability() {
        openListings()
        waitForText("Schaffhauserstrasse 400, 8050 Zürich")
        waitForText("Favourites 4")
        waitForText("Contact requests 1")
        compose.onNodeWithText("Inactive (0)").performClick()
        // The match is by substring, so the wait ends only when no node contains the street at
        // all.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Schaffhauserstrasse 400", true).fetchSemanticsNodes().isEmpty() }
    }

    // Pausing a listing from its more options patches its status on the server.
    @Test
    fun moreOptionsPausesTheListingOnTheServer() {
        openListings()
        moreOptions("Pause listing")
        // The status patch is asynchronous, so the store is polled until it reads dis.
        compose.waitUntil(10_000) { server.store.listings[106]!!["status"] == "dis" }
        waitForText("Listing paused")
        // Restores act, so the Active tab still counts one listing for the tests after this one.
        server.store.listings[106]!!["status"] = "act"
    }

    // The survey link opens the survey page; its continue signal shows the confirmation.
    @Test
    fun surveyLinkShowsThePageThenTheConfirmation() {
        // The Search tab is the start screen; waiting for it ensures the activity is up before the
        // link arrives.
        waitForText("Search")
        val link = Uri.parse("${server.baseUrl}/en/viewing/1/survey/")
        compose.runOnUiThread {
            // Delivers the survey link to the running activity as a new ACTION_VIEW intent, the
            // way a tapped deep link arrives.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, link))
        }
        compose.waitUntil(10_000) { compose.activity.findWebView() != null }
        val webView = compose.activity.findWebView()!!
        // lastLoadedUrl comes from the shadow; only the path is compared, since the host is the
        // stub server's.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/en/viewing/1/survey/"))
        // Hands the client a continue link as the page's own navigation; the client's return value
        // is not checked.
        compose.runOnUiThread { webView.webViewClient.shouldOverrideUrlLoading(webView, pageLink("bratator://continue")) }
        waitForText("Viewing survey submitted title")
    }

    // A new schedule with one appointment is saved; its invite link can then be copied.
    @Test
    fun viewingPlannerSavesAppointmentsThenOffersTheInviteLink() {
        // With no schedule the planner starts empty, so one Add appointment yields a schedule of
        // exactly one event.
        server.store.schedules.remove(1)
        openPlanner()
        compose.onNodeWithText("Add appointment").performClick()
        compose.onNodeWithText("Save").performClick()
        waitForText("Viewing post review copy")
        // single throws unless exactly one stored schedule belongs to listing 106.
        val saved = server.store.schedules.all().single { it["listing_id"].int() == 106 }
        assertEquals(1, saved["events"].list().size)
        click("Viewing post review copy")
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The invite link is built from the stub server's base URL and the saved schedule's pk.
        assertEquals("${server.baseUrl}/en/viewing/${saved["pk"]}/attend/", clipboard.primaryClip!!.getItemAt(0).text)
    }
}

/** The web view the screen shows, once its page has loaded. */
fun Activity.findWebView(): WebView? {
    // Searches depth first: a WebView is returned as is, a ViewGroup's children are tried in
    // order, and any other view gives null.
    fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // Starting at the decor view covers everything in the activity's window.
    return find(window.decorView)
}

/** A link the page follows, as the web engine hands it to the app's WebViewClient. */
fun pageLink(url: String) = object : WebResourceRequest {
    // The request describes a user's tap on a link in the top page: main frame, no redirect, with
    // a gesture, GET and no headers.
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
