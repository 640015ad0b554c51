/*
 * Tracks which listing ids have been seen, keeping an in-memory set in a StateFlow that is filled
 * once from the seen-listings preferences on the IO dispatcher at construction. markSeen adds to
 * that set and writes to the store, while getSeenIds exposes the set and isSeen reduces it to a
 * yes/no answer for one id.
 */
package app.repository

import app.storage2.SeenListingsPreferences
import app.storage2.SeenListingsPreferences.ListingLevel as SeenType
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SeenListingRepository(
    private val listingSeenStore: SeenListingsPreferences,
    ioDispatcher: CoroutineDispatcher
) {

    val seenIds = MutableStateFlow<Set<Int>>(emptySet())

    init {
        CoroutineScope(ioDispatcher).launch {
            // Until this load finishes, seenIds holds the empty set, so every id reads as unseen.
            this@SeenListingRepository.seenIds.value = listingSeenStore.getSeenTimes(SeenType.SEEN).keys
        }
    }

    fun removeSeenBefore(threshold: Instant) {
        // Only entries strictly older than the threshold are forgotten; entries with an equal time
        // are kept.
        listingSeenStore.getSeenTimes(SeenType.SEEN).filter { it.value < threshold }.keys.let {
            listingSeenStore.forgetListings(it, SeenType.SEEN)
        }
    }

    fun isSeen(id: Int): Flow<Boolean> = IsSeenFlow(seenIds, id)


    /**
     * Emits whether [id] is contained in each set of seen ids.
     */
    private class IsSeenFlow(
        private val upstream: Flow<Set<Int>>,
        private val id: Int
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) =
            upstream.collect(IsSeenCollector(collector, id))

        private class IsSeenCollector(
            private val downstream: FlowCollector<Boolean>,
            private val id: Int,
        ) : FlowCollector<Set<Int>> {
            override suspend fun emit(value: Set<Int>) =
                downstream.emit(id in value)
        }
    }

    /**
     * Set a listing to be seen.
     */
    fun markSeen(id: Int) {
        // The early return skips the store writes for an id already in the set.
        if (id in seenIds.value) return
        seenIds.value += id
        listingSeenStore.markSeen(id, SeenType.SEEN)
        listingSeenStore.markSeen(id, SeenType.PEEKED)
    }

    fun getSeenIds(): Flow<Set<Int>> = seenIds
}
