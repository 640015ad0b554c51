/*
 * Builds a PinRepository directly on the StandInStack and fetches the list's pins twice, with the
 * same bounds and filters and only the ordering changed. Dispatchers.Unconfined as io means each
 * fetch has completed before getPins reads the stored list. The prices from the first fetch must
 * be ascending, and the second fetch must return them reversed.
 */
package search

import api.client.ApiServices
import api.client.StandInStack
import app.core.ExpiringCache
import app.core.ObservableMap
import app.pins.PinPurpose
import app.repository.PinRepository
import app.storage2.PinCache
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.PinOrdering
import ch.bratator.android.model.PinQueryParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

// The list's sort order reaches the server and comes back in that order.
class SortOrderTest : StandInStack() {

    @Test
    fun pinsComeBackByPriceAscendingAndDescending() = runBlocking {
        val maps = ObservableMap.ObservableMapFactory()
        val io = Dispatchers.Unconfined
        // The repository is given the storage2 PinRepository, the cache and the map factory that
        // it stores fetched pins in.
        val pins = PinRepository(ApiServices.photoApi, app.storage2.PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), maps, io)
        fun query(ordering: PinOrdering) = PinQueryParams(500, MapDefaults.defaultBounds, MapDefaults.defaultFilters, ordering)

        pins.fetch(PinPurpose.LIST, query(PinOrdering.PRICE_LOWEST))
        // Pins without a displayed price are dropped before the order is compared.
        val lowest = pins.getPins(PinPurpose.LIST)!!.mapNotNull { it.priceDisplay }
        pins.fetch(PinPurpose.LIST, query(PinOrdering.PRICE_HIGHEST))
        val highest = pins.getPins(PinPurpose.LIST)!!.mapNotNull { it.priceDisplay }

        // More than two priced pins are needed, so sortedness is more than a trivial check.
        assertTrue(lowest.size > 2)
        assertEquals(lowest.sorted(), lowest)
        // Reversing the ascending list must give the descending fetch, so both fetches return the
        // same priced pins.
        assertEquals(lowest.sortedDescending(), highest)
    }
}
