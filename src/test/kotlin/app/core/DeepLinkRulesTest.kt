/*
 * Checks which Route DeepLinkParser picks for a site link and when it returns null, optionally
 * given the page the link was opened from. Result URIs are rewritten to the English path: a /fr/
 * or /de/ link, or one with no locale prefix, comes back under /en/. A null result means the link
 * gets no route of its own.
 */
package app.core

import android.app.Application
import android.net.Uri
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PlaceSearchRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The branches of DeepLinkParser that decide which screen a site link opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkRulesTest {
    private val parser = DeepLinkParser(LocaleManager)
    /**
     * Links are built on the same base URL the parser is given, so they count as site links.
     */
    private val base = BaseUrlProvider.getBaseUrl()

    /**
     * launchPath, when given, is the page the link was opened from, built on the same base.
     */
    private fun parse(path: String, launchPath: String? = null) =
        parser.parseDeepLink(Uri.parse(base + path), launchPath?.let { Uri.parse(base + it) })

    @Test
    fun myFlatModalsPickTheWizardThePlannerOrAWebPageAndExtendLinksExtend() {
        assertEquals(Route.MyListingsOverview, parse("/en/my/flat/"))
        // The first number of edit-listing picks the listing to edit. An empty first number with a
        // second one, as in ",,9", copies listing 9, and no numbers with an offer_type creates a
        // new listing of that type.
        assertEquals(Route.MyListingsWizard(BrilaTorType.EditListing(7)), parse("/en/my/flat/?modal=edit-listing,7,9"))
        assertEquals(Route.MyListingsWizard(BrilaTorType.CopyListing(9)), parse("/en/my/flat/?modal=edit-listing,,9"))
        assertEquals(Route.MyListingsWizard(BrilaTorType.CreateListing(ListingOfferType.RENT)),
            parse("/en/my/flat/?modal=edit-listing&offer_type=RENT"))
        assertEquals(Route.ZaldaVel(106), parse("/en/my/flat/?modal=viewing-schedule,106"))
        assertEquals(Route.MyListingExtend(106), parse("/en/my/flat/106/extend/"))
        // viewing-schedule without a listing id gives no route.
        assertNull(parse("/en/my/flat/?modal=viewing-schedule"))
        // The German path with the purchase-listing modal opens the English page in a web view
        // with the flag true.
        assertEquals(Route.WebView(Uri.parse("$base/en/my/flat/?modal=purchase-listing"), true),
            parse("/de/meine/wohnung/?modal=purchase-listing"))
    }

    @Test
    fun searchLinksTakeBoundsBeforeAQuery() {
        // All four bounds win over the query: north=47.4, east=8.6, south=47.3, west=8.4 become
        // Bounds(47.3, 8.4, 47.4, 8.6), in the order south, west, north, east.
        assertEquals(Route.Search(PlaceSearchRequest.ByBounds(Bounds(47.3, 8.4, 47.4, 8.6))),
            parse("/en/search/?north=47.4&east=8.6&south=47.3&west=8.4&query=Bern"))
        // With only north given, the bounds are incomplete and the query is used.
        assertEquals(Route.Search(PlaceSearchRequest.ByName("Bern")), parse("/en/search/?north=47.4&query=Bern"))
        // A search link with neither bounds nor a query gives Search(null).
        assertEquals(Route.Search(null), parse("/de/suche/"))
    }

    @Test
    fun pagesOpenedFromThemselvesStayInTheWebView() {
        assertEquals(Route.ApplicationForm(Uri.parse("$base/en/listing/101/submit/")), parse("/fr/listing/101/submit/"))
        // A submit page opened from another submit page gives null, and so do billing to email and
        // survey to attendance below.
        assertNull(parse("/en/listing/101/submit/", launchPath = "/en/listing/102/submit/"))
        assertEquals(Route.Chat(Uri.parse("$base/en/my/application/5/#application-form")),
            parse("/en/my/application/5/", launchPath = "/en/listing/101/submit/"))
        assertEquals(Route.WebViewSettings(Uri.parse("$base/en/accounts/billing/")), parse("/en/accounts/billing/"))
        assertNull(parse("/en/accounts/email/", launchPath = "/en/accounts/billing/"))
        assertEquals(Route.WebView(Uri.parse("$base/en/viewing/3/"), false), parse("/en/viewing/3/"))
        assertEquals(Route.TordaTia(Uri.parse("$base/en/viewing/3/survey/")), parse("/en/viewing/3/survey/"))
        assertNull(parse("/en/viewing/3/survey/attendance/", launchPath = "/en/viewing/3/survey/"))
        assertEquals(Route.AccountSettings, parse("/en/accounts/account/"))
        // The notifications path matches even with no locale and no trailing slash.
        assertEquals(Route.NotificationSettings, parse("/accounts/notifications"))
    }

    @Test
    fun linksWithoutALocalePrefixKeepTheirWholePath() {
        assertEquals(Route.WebViewSettings(Uri.parse("$base/en/accounts/billing/")), parse("/accounts/billing/"))
    }
}
