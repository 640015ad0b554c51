/*
 * Keeps a paginated list of feed items in a state flow, filled page by page from the feed service,
 * and tracks whether any loaded item is newer than a persisted last-seen time. A refresh resets
 * the pager and loads again, while fetchMoreFeedItems loads the next page without a reset. Fetches
 * and deletes all go through one shared monitor.
 */
package app.repository

import app.core.Preferences
import app.core.SingleExecutionMonitor
import app.coroutines.now
import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.paging.create
import app.services.FeedService
import ch.bratator.android.model.FeedItem
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class FeedItemRepository(
    private val feedItemService: FeedService,
    private val appPreferences: Preferences,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    private companion object{
        const val PAGE_SIZE = 30
    }

    private val feedItems: MutableStateFlow<PaginatedState<FeedItem>> = createState()

    private val mutex = SingleExecutionMonitor()

    /**
     * Each page's offset is the number of items the state currently holds, so it follows removals
     * and clears too.
     */
    private val pager = create(
        offset = feedItems::countItems,
        fetch = { offset ->
            feedItemService
                .getFeedItems(pageSize = PAGE_SIZE, offset = offset)
                .unwrapOrThrow()
        }
    )

    /**
     * When nothing is stored yet, the current time is saved and used, so items created before that
     * moment do not count as new.
     */
    private var lastSeen = appPreferences.lastSeenFeedItemTime ?: run {
        now
            .also { appPreferences.setLastSeenFeedItemTime(it) }
    }

    private val hasNewItems = MutableStateFlow(false)

    val observeHasNewItems: StateFlow<Boolean> = hasNewItems.asStateFlow()

    val lastSeenFeedItemTime: Instant
        get() = lastSeen

    suspend fun fetchFeedItems() {
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.executeOrSkip {
                pager.reset()
                // The finally step recomputes the flag even if the page fetch throws, using
                // whatever items the state still holds.
                try {
                    invokeSyncFeedItems()
                } finally {
                    updateHasNewItems()
                }
            }
        }
    }

    suspend fun fetchMoreFeedItems() {
        withContext(coroutineDispatcher + NonCancellable) {
            mutex.executeOrSkip {
                invokeSyncFeedItems()
            }
        }
    }

    private suspend fun invokeSyncFeedItems() {
        feedItems.fetchNextPage(pager)
    }

    private fun updateHasNewItems() {
        // With no data or an empty list, the maximum falls back to EPOCH, so the flag turns false
        // for any later stored time.
        val max = feedItems.value.data
            ?.maxOfOrNull { it.created }
            ?: Instant.EPOCH

        hasNewItems.value = max.isAfter(lastSeen)
    }

    fun markAllSeen() {
        hasNewItems.value = false
        // saveLastSeen recomputes the flag against the new time after this reset.
        saveLastSeen(now)
    }

    private fun saveLastSeen(instant: Instant) {
        lastSeen = instant
        updateHasNewItems()
        appPreferences.setLastSeenFeedItemTime(instant)
    }

    fun observeFeedItems(): StateFlow<PaginatedState<FeedItem>> = feedItems.asStateFlow()

    suspend fun deleteFeedItem(id: Int) {
        withContext(coroutineDispatcher + NonCancellable) {
            // Deletes use execute rather than executeOrSkip, and the local removal happens only
            // after the service call.
            mutex.execute {
                feedItemService.deleteFeedItem(id).unwrapAny()
                feedItems.removeAt(id)
            }
        }
    }

    suspend fun deleteAllFeedItems() {
        // Unlike the other service calls, this runs on the caller's context, without the
        // dispatcher or NonCancellable.
        mutex.execute {
            feedItemService.deleteFeedItems().unwrapAny()
            feedItems.setItems(data = emptyList(), hasMore = false, totalCount = 0)
        }
    }

    fun clear() {
        // Only local state is reset. The persisted last-seen time and lastSeen are kept.
        pager.reset()
        feedItems.clear()
        hasNewItems.value = false
    }

}
