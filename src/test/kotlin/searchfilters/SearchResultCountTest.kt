/*
 * Asks the use case, built over a repository, for a count of rent pins inside a small Zürich box.
 * It first asks with a cap of 500 to learn the exact figure, then with caps at and below that
 * figure. The repository combines the photo API, a storage layer and an expiring pin cache, and
 * all of them share one map factory and the unconfined dispatcher.
 */
package searchfilters

import api.client.ApiServices
import api.client.StandInStack
import app.core.ExpiringCache
import app.core.ObservableMap
import app.repository.PinRepository
import app.storage2.PinCache
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PinQueryParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

// The filter editor's live result count, over the pins the server stand-in finds.
class SearchResultCountTest : StandInStack() {

    private val maps = ObservableMap.ObservableMapFactory()
    private val io = Dispatchers.Unconfined
    private val count by lazy {
        GetSearchResultCountUseCase(
            PinRepository(ApiServices.photoApi, app.storage2.PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), maps, io)
        )
    }
    private val zurich = Bounds(south = 47.35, west = 8.50, north = 47.39, east = 8.56)
    private val rent = Filters(offerTypes = listOf(ListingOfferType.RENT))

    @Test
    fun countIsExactBelowTheCapAndCappedWithPlusAtIt() = runBlocking {
        // The result parses as a plain number, so fewer than 500 pins match and the count has no
        // plus.
        val exact = count(PinQueryParams(maxCount = 500, bounds = zurich, filters = rent))!!
        val found = exact.toInt()
        // A cap equal to the count already gives the plus form. For example, with 12 pins a cap of
        // 12 gives "12+" and a cap of 11 gives "11+".
        assertEquals("$found+", count(PinQueryParams(maxCount = found, bounds = zurich, filters = rent)))
        assertEquals("${found - 1}+", count(PinQueryParams(maxCount = found - 1, bounds = zurich, filters = rent)))
        // A box with no listings gives "0" with no plus.
        assertEquals("0", count(PinQueryParams(maxCount = 500, bounds = Bounds(10.0, 10.0, 10.1, 10.1), filters = MapDefaults.defaultFilters)))
    }
}
