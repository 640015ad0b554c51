/*
 * Tracks listings marked peeked, keeping timestamps in SeenListingsPreferences and the id set in a
 * StateFlow for observers. Construction loads the stored ids on ioDispatcher in the background;
 * markPeeked updates both the store and the flow, but removeOlderThan prunes only the store, so
 * the flow keeps pruned ids.
 */
package app.repository

import app.storage2.SeenListingsPreferences
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ListingPeekedRepository(
    private val listingSeenStore: SeenListingsPreferences,
    ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Starts empty until the background load in init assigns the stored ids.
     */
    private val peekedIdsState = MutableStateFlow<Set<Int>>(emptySet())
    val peekedIds = peekedIdsState.asStateFlow()

    init {
        // Load the persisted peeked ids in the background.
        CoroutineScope(ioDispatcher).launch {
            peekedIdsState.value =
                listingSeenStore.getSeenTimes(SeenListingsPreferences.ListingLevel.PEEKED).keys
        }
    }

    /**
     * An entry stamped exactly at threshold is kept, since the comparison is strict.
     */
    fun removeOlderThan(threshold: Instant) {
        val forgetListings =
            listingSeenStore.getSeenTimes(SeenListingsPreferences.ListingLevel.PEEKED).filter { (_, timestamp) ->
                timestamp < threshold
            }.keys
        listingSeenStore.forgetListings(forgetListings, SeenListingsPreferences.ListingLevel.PEEKED)
    }

    fun markPeeked(listingId: Int) {
        listingSeenStore.markSeen(listingId, SeenListingsPreferences.ListingLevel.PEEKED)
        // Update the StateFlow that we expose to UI subscribers so that they know to update.
        peekedIdsState.update { peekedIds ->
            peekedIds + listingId
        }
    }
}
