/*
 * Stores Listings in an ObservableMap keyed by pk, with per-key and whole-map Flow observation, a
 * keys() view, bulk insert and clear. The map runs on a scope built from the injected dispatcher.
 */
package app.storage2

import ch.bratator.android.model.Listing
import app.core.ObservableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ListingStore(
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher,
) {
    private val scope = CoroutineScope(coroutineDispatcher)
    private val cache = observableMapFactory.create<Int, Listing>(scope)

    fun getListing(pk: Int): Listing? = cache[pk]

    fun observe(pk: Int): Flow<Listing?> = cache.observe(pk)

    fun observeAll(): Flow<Map<Int, Listing>> = cache.observeAll()

    fun clear() = cache.clear()

    fun put(listing: Listing) {
        cache.put(listing.pk, listing)
    }

    fun putAll(listings: List<Listing>) {
        // With duplicate pks, associateBy keeps the last listing.
        cache.putAll(listings.associateBy { it.pk })
    }

    fun keys(): Set<Int> = cache.keys()
}
