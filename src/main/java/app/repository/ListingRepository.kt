/*
 * Batches listing requests by pk and loads them into listingStore. fetchListings adds pks to a
 * shared pending set, then runs a batch; up to five batches run at once, but only one at a time
 * gathers pks under the mutex. Gathered pks are fetched in bulk, and any missing from the reply
 * are retried one by one.
 */
package app.repository

import api.client.getDataOrNull
import app.coroutines.pksOf
import app.coroutines.unwrapOrThrow
import app.core.logInfo
import app.services.ListingService
import app.storage2.ListingCache
import app.storage2.ListingStore
import ch.bratator.android.model.Listing
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

class ListingRepository(
    private val publicListingService: ListingService,
    private val listingStore: ListingStore,
    private val listingDetailStore: ListingCache,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    private val mutex = Mutex()
    private val semaphore = Semaphore(5)
    /**
     * Pks requested but not yet taken by any batch; each take empties it.
     */
    private val pendingPks = MutableStateFlow(emptySet<Int>())
    /**
     * Holds pks whose one-by-one retry also failed; takes skip them until clear resets the set.
     */
    private val inFlightPks = MutableStateFlow(emptySet<Int>())

    private suspend fun fetchListingsByPks(pks: Set<Int>): List<Listing> {
        // Requests at most 100 pks per call, so 250 pks make calls of 100, 100 and 50.
        return pks.chunked(100).flatMap { publicListingService.getListings(it).unwrapOrThrow() }
    }

    /**
     * NonCancellable lets a batch finish and store its results even if the caller is cancelled;
     * otherwise the pks it already took from the pending set would be lost.
     */
    private suspend fun fetchRequestedListings() = withContext(coroutineDispatcher + NonCancellable) {
        semaphore.withPermit {
            val requestedPks = waitForSufficientRequestsOrTimeout()
            if (requestedPks.isNotEmpty()) {
                logInfo("ListingRepository", "Fetching listings: ${requestedPks.size}")

                val listings = fetchListingsByPks(requestedPks)
                logInfo("ListingRepository", "Fetched listings: ${listings.size} / ${requestedPks.size}")

                // Pks that were requested but left out of the bulk reply.
                val prefetchPks = requestedPks - listings.pksOf().toSet()
                val prefetchListings = prefetchPks.mapNotNull { pk ->
                    publicListingService.getListing(pk).getDataOrNull()
                }
                if (prefetchPks.isNotEmpty()) {
                    inFlightPks.update {
                        // Pks that still could not be loaded are left out of later requests.
                        (it + prefetchPks) - prefetchListings.map { listing -> listing.pk }.toSet()
                    }
                }

                listingStore.putAll(listings + prefetchListings)
                if (prefetchListings.isNotEmpty()) {
                    listingDetailStore.putAll(prefetchListings)
                }
            }
        }
    }

    private suspend fun waitForSufficientRequestsOrTimeout(): Set<Int> {
        mutex.withLock {
            var requestedPks = takeRequestedPks()
            // Below ten pks, keeps gathering: each round waits up to 75 ms for new pending pks and
            // stops after a round with none, with 400 ms in total. Pks taken before the outer
            // timeout are kept because requestedPks lives outside it.
            if (requestedPks.size < 10) {
                withTimeoutOrNull(SUFFICIENT_TIMEOUT) {
                    while (isActive) {
                        val hasMoreRequests = withTimeoutOrNull(MORE_REQUESTED_TIMEOUT) {
                            pendingPks.filterNot { it.isEmpty() }.first()
                        } != null
                        requestedPks = requestedPks + takeRequestedPks()
                        if (!hasMoreRequests) {
                            break
                        }
                    }
                }
            }
            return requestedPks
        }
    }

    /**
     * Empties the pending set and drops failed or stored pks, so pending {1,2,3} with 2 stored
     * gives {1,3}.
     */
    private fun takeRequestedPks() = pendingPks.getAndUpdate { emptySet() } - inFlightPks.value - listingStore.keys()

    suspend fun fetchListings(pks: Collection<Int>) {
        pendingPks.update { it + pks }
        // A concurrent call may already have taken these pks, so this batch can be empty.
        fetchRequestedListings()
    }

    fun getListing(id: Int) = listingStore.getListing(id)
    fun observeListing(id: Int) = listingStore.observe(id)
    fun observeAll() = listingStore.observeAll()

    fun clear() {
        pendingPks.value = emptySet()
        inFlightPks.value = emptySet()
        listingStore.clear()
    }

    companion object {
        private val SUFFICIENT_TIMEOUT = 400.milliseconds
        private val MORE_REQUESTED_TIMEOUT = 75.milliseconds
    }
}
