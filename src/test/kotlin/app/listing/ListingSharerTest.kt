/*
 * Checks that ListingSharer hands a listing's link to the Android share sheet and reports the
 * share to analytics. The analytics fake appends each event to tracked, so a test sees both which
 * events came and in what order.
 */
package app.listing

import analytics.events.Analytics
import analytics.events.AnalyticsEvent
import analytics.events.ShareFlatEvents
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import ch.bratator.android.model.Listing
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sharing a listing's link through the Android share sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListingSharerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val tracked = mutableListOf<AnalyticsEvent>()
    private val sharer = ListingSharer(context, object : Analytics {
        override fun trackEvent(event: AnalyticsEvent) {
            tracked += event
        }
    })

    @Test
    fun listingLinkGoesToTheShareSheet() {
        sharer.shareListing(Listing(pk = 7, url = URI("https://homes.example/en/flat/7/"), shortTitle = "Flat"))

        // The chooser is started on the application context, so the application's shadow records
        // it.
        val chooser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://homes.example/en/flat/7/", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Flat", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // A start event, then a completion event with a null target, in that order.
        assertEquals(listOf(ShareFlatEvents.ShareFlatStartedEvent, ShareFlatEvents.ShareFlatCompletedEvent(null)), tracked)
    }

    @Test
    fun listingWithoutLinkIsNotShared() {
        // A Listing with only a pk has no url; sharing it then starts nothing and tracks nothing.
        sharer.shareListing(Listing(pk = 8))

        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(emptyList<AnalyticsEvent>(), tracked)
    }
}
