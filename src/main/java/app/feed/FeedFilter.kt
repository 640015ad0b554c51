/*
 * Decides if a feed item counts as unseen and recent: created within 48 hours, after the last
 * fetch, and for a listing not in the seen set.
 */
package app.feed

import app.coroutines.now
import app.coroutines.millisSince
import ch.bratator.android.model.FeedItem
import java.time.Instant
import kotlin.time.Duration.Companion.hours

class FeedFilter {
    fun isUnseenRecent(
        feedItem: FeedItem,
        lastFetched: Instant?,
        seenListingPks: Set<Int>
    ): Boolean {
        val isRecent = feedItem.created.millisSince < recentWindow
        // With no fetch time, only items created after the current time pass.
        val isUnseen = feedItem.created > (lastFetched ?: now)
        val isNew = feedItem.listingPk !in seenListingPks

        return isRecent && isUnseen && isNew
    }

    companion object {
        private val recentWindow = 48.hours
    }
}
