/*
 * Shares a listing's URL through the shareText helper and tracks analytics events before and after
 * the share.
 */
package app.listing

import android.content.Context
import analytics.events.Analytics
import analytics.events.ShareFlatEvents
import app.coroutines.shareText
import app.coroutines.toUri
import ch.bratator.android.R
import ch.bratator.android.model.Listing

class ListingSharer(
    private val context: Context,
    private val analytics: Analytics,
) {

    fun shareListing(listing: Listing) {
        // A listing without a URL is skipped silently, and no events are tracked.
        val url = listing.url?.toUri() ?: return

        analytics.track(ShareFlatEvents.ShareFlatStartedEvent)
        context.shareText(
            context.getString(R.string.subedit_share_subject), listing.shortTitle, url,
        )
        // Completion is tracked right after shareText returns, with a null argument.
        analytics.track(ShareFlatEvents.ShareFlatCompletedEvent(null))
    }
}
