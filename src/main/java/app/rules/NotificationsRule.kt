/*
 * Fetches feed items, then warms the listing cache for up to the first ten of them. This runs on
 * every tier refresh, and on a new session only after three minutes on the clock source. Logout
 * clears the feed items.
 */
package app.rules

import app.core.ClockSource
import app.core.logCriticalError
import app.repository.FeedItemRepository
import app.repository.ListingRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.minutes

/**
 * [NotificationsRule] keeps the FeedItem and Listing caches up to date.
 */
class NotificationsRule(
    private val feedItemRepository: FeedItemRepository,
    private val listingRepository: ListingRepository,
) : UserTierRule {
    companion object

    /**
     * Preload the listings of the first 10 FeedItems into cache, if we have FeedItems in the repository
     */
    private suspend fun preloadListings() {
        // Null data in the first emission means nothing to preload, so no listings are fetched.
        val feedItems = feedItemRepository.observeFeedItems().first().data ?: return

        // With 4 feed items all 4 pks are requested; with 25, only the first 10.
        val listingPks = feedItems.take(10).map { it.listingPk }
        try {
            listingRepository.fetchListings(listingPks)
        } catch (e: RepositoryException) {
            logCriticalError(
                tag = "NotificationsRule",
                message = "Failed to preload listings for feed items",
                e = e,
            )
        }
    }

    private suspend fun updateFeedItems() {
        try {
            feedItemRepository.fetchFeedItems()
            // Preload failures are caught inside preloadListings, so this catch only logs failures
            // from fetching or reading feed items.
            preloadListings()
        } catch (e: RepositoryException) {
            logCriticalError(
                tag = "NotificationsRule",
                message = "Failed to (pre-)load feed items",
                e = e,
            )
        }
    }

    override suspend fun refreshUserTier() {
        updateFeedItems()
    }

    override suspend fun onAppSessionStarted(
        isNewSession: Boolean,
        clockSource: ClockSource,
    ) {
        if (isNewSession) {
            if (clockSource.hasElapsed(3.minutes)) {
                updateFeedItems()
            }
        }
    }

    override suspend fun onLoggedOut() {
        feedItemRepository.clear()
    }
}
