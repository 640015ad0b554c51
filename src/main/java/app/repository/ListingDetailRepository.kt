package app.repository

import app.coroutines.unwrapOrThrow
import app.core.KeySet
import app.services.ListingService
import app.storage2.ListingCache
import app.storage2.ListingStore
import ch.bratator.android.model.Listing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlin.time.Duration.Companion.minutes

class ListingDetailRepository(
    private val publicListingService: ListingService,
    private val listingStore: ListingStore,
    private val listingDetailStore: ListingCache,
    stalenessTrackerFactory: KeySet.KeySetFactory,
) {
    // Once we've refreshed detailed data from the server, treat it as fresh for a while so we don't
    // hit the network for every screen visit.
    private val stalenessTracker = stalenessTrackerFactory.create<Int>(
        maxAgeMillis = 2.minutes.inWholeMilliseconds,
        maxSize = 50,
    )

    /**
     * Forcibly updates a Listing's detail from the server.
     */
    suspend fun fetch(listingId: Int) {
        val listing = publicListingService.getListing(listingId).unwrapOrThrow()
        listingDetailStore.put(listing)
        // The summary store is updated too, so observers of the summary list see the same data as
        // the detail.
        listingStore.put(listing)
        // Marked fresh only after both stores are written; if the request throws, the id stays
        // stale and the next load retries.
        stalenessTracker.add(listingId)
    }

    /**
     * Updates a Listing's detail from the server if there is no cached value or the cached value
     * was previously retrieved >2 minutes ago.
     */
    suspend fun loadIfStale(listingId: Int) {
        val isCachedValue = listingDetailStore.get(listingId) != null
        // tryAdd is relied on to return true only when the id is absent or expired, so a cached
        // entry refreshes at most once per two minutes.
        if (!isCachedValue || stalenessTracker.tryAdd(listingId)) {
            fetch(listingId)
        }
    }

    /**
     * Observe a listing. Generally, the detailed listing is what will be emitted, as it contains
     * the most detailed information about the listing. However, for listings for which detailed
     * data have not yet been fetched, the summary listing will be emitted.
     *
     * This means that the emitted listing has just the fields that are *guaranteed to be in the
     * summary*--refer to [Listing] for more details. Note that you need to call [fetch] to actually
     * retrieve the detailed listing.
     */
    fun observe(listingId: Int): Flow<Listing> {
        // combine emits only after both stores have emitted once; the detailed listing wins, and
        // null pairs are filtered out.
        return combine(
            listingDetailStore.observe(listingId),
            listingStore.observe(listingId),
        ) { detailed: Listing?, summary: Listing? ->
            detailed ?: summary
        }.filterNotNull().distinctUntilChanged()
    }

    /**
     * Only detailed data is dropped; the staleness tracker keeps its entries, so loadIfStale still
     * refetches because the cache is empty.
     */
    fun clear() {
        listingDetailStore.clear()
    }
}
