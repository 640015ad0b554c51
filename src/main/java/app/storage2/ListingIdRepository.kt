/*
 * Keeps lists of listing ids keyed by an int in an observable map: setListingIds publishes a list
 * for a key, and observeListingIds streams the updates for that same key.
 */
package app.storage2

import app.core.ObservableMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class SimilarListingPkStore(
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * The map is created with this scope, so its work runs on the injected dispatcher.
     */
    private val scope = CoroutineScope(coroutineDispatcher)

    private val listingIdsCache = observableMapFactory.create<Int, List<Int>>(scope)

    /**
     * Returns a flow of value updates for the given key
     */
    fun observeListingIds(key: Int) = listingIdsCache.observe(key)

    fun setListingIds(key: Int, listings: List<Int>) {
        listingIdsCache.put(key, listings)
    }
}
