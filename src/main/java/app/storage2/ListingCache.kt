/*
 * Caches Listing objects in an ObservableMap keyed by each listing's pk. It supports direct
 * lookup, per-key observation, single and bulk inserts, and clearing.
 */
package app.storage2

import ch.bratator.android.model.Listing
import app.core.ObservableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ListingCache(
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher,
) {
    private val scope = CoroutineScope(coroutineDispatcher)
    private val cache = observableMapFactory.create<Int, Listing>(scope)

    operator fun get(pk: Int): Listing? = cache[pk]

    fun observe(pk: Int): Flow<Listing?> = cache.observe(pk)

    fun clear() {
        cache.clear()
    }

    fun put(listing: Listing) {
        cache.put(listing.pk, listing)
    }

    fun putAll(listings: List<Listing>) {
        // associateBy keeps the last listing for a repeated pk, so duplicates in the input
        // collapse to one entry.
        cache.putAll(listings.associateBy { it.pk })
    }

}
