/*
 * Fetches SmgListing records by key and keeps them in an in-memory map for the repository's
 * lifetime, so keys that are already cached are not requested again.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.SmgListingService
import ch.bratator.android.model.SmgListing
import java.util.concurrent.ConcurrentHashMap

class SmgListingRepository(
    private val smgListingService: SmgListingService,
) {

    /**
     * Entries are never removed or refreshed. The concurrent map lets parallel coroutines read and
     * write it.
     */
    private val listingCache = ConcurrentHashMap<Int, SmgListing>()

    suspend fun fetchSmgListing(pk: Int): SmgListing? {
        // Returns null when the service gave no listing for this key.
        return fetchSmgListings(listOf(pk)).firstOrNull()
    }

    suspend fun fetchSmgListings(pks: List<Int>): List<SmgListing> {
        // Only listings missing from the cache are requested from the service
        pks
            .filter { !listingCache.containsKey(it) }
            .takeIf { it.isNotEmpty() }
            ?.let { smgListingService.getSmgListings(it).unwrapOrThrow() }
            ?.onEach { listingCache[it.pk] = it }

        // The result follows the order of the requested keys and skips keys the service did not
        // return. Duplicate keys in pks give duplicate entries.
        return pks.mapNotNull { listingCache[it] }
    }
}
