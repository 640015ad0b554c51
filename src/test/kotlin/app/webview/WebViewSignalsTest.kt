/*
 * Checks that UrlRouter.parse turns bratator links into WebViewEvent values: known commands give
 * their event, unknown ones an OpenUrl with the whole link, and other schemes null.
 */
package app.webview

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The website's bratator:// links become the signals the chats web view acts on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewSignalsTest {
    private val router = UrlRouter()

    private fun parse(url: String) = router.parse(Uri.parse(url))

    @Test
    fun bratatorLinksBecomeSignals() {
        assertEquals(WebViewEvent.AppBadgeCount(3), parse("bratator://setApplicationsBadgeCount/3"))
        // The stage scheme is accepted too, and the command is matched regardless of case.
        assertEquals(WebViewEvent.AdsBadgeCount(7), parse("bratator-stage://setadsbadgecount/7"))
        // The scheme is matched regardless of case as well.
        assertEquals(WebViewEvent.GoBack, parse("BRATATOR://goBack"))
        assertEquals(WebViewEvent.PurchaseComplete("plus"), parse("bratator://purchaseComplete/plus"))
        assertEquals(WebViewEvent.OpenUrl("bratator://somethingelse/x"), parse("bratator://somethingelse/x"))
    }

    @Test
    fun badgeCountLinkWithoutANumberIsAnUnknownSignal() {
        // A count that is not a number makes the badge link fall back to OpenUrl.
        assertEquals(WebViewEvent.OpenUrl("bratator://setadsbadgecount/abc"), parse("bratator://setadsbadgecount/abc"))
    }

    @Test
    fun otherSchemesAreNoSignal() {
        assertNull(parse("https://bratator.ch/chats"))
        // A relative path has no scheme and gives null too.
        assertNull(parse("/relative/path"))
    }
}
