/*
 * Runs the pin and listing-detail repositories on the app's network services against
 * StandInServer, with their stores built in the test. One ObservableMapFactory and
 * Dispatchers.Unconfined are shared by all parts, so a fetch has landed in the stores by the time
 * it returns. The like calls are checked on the raw API results.
 */
package api.client

import app.core.ExpiringCache
import app.core.KeySet
import app.core.ObservableMap
import app.pins.PinPurpose
import app.repository.ListingDetailRepository
import app.repository.PinRepository
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.PinCache
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PinQueryParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ListingStackTest : StandInStack() {

    private val maps = ObservableMap.ObservableMapFactory()
    private val io = Dispatchers.Unconfined

    @Test
    fun pinsForMapAreaAreTheActiveListingsInsideLessDisliked() = runBlocking {
        logIn()
        // Disliked before the fetch, so listing 101 must be missing from the pins.
        ApiServices.settingsApi.setLikeStatus(101, LikeStatus.DISLIKED)
        // The storage2 PinRepository is the store under the network PinRepository of the same
        // simple name; both share maps and io.
        val repository = PinRepository(ApiServices.photoApi, app.storage2.PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), maps, io)
        val area = Bounds(south = 47.35, west = 8.50, north = 47.39, east = 8.56)
        repository.fetch(PinPurpose.MAP, PinQueryParams(maxCount = 50, bounds = area, filters = Filters(offerTypes = listOf(ListingOfferType.RENT))))
        val pins = repository.getPins(PinPurpose.MAP)!!
        // Sorted because only the set of pks is asserted, not the order the server returns.
        assertEquals(listOf(102, 104), pins.map { it.pk }.sorted())
        // Every pin lies inside the requested box: latitude 47.35 to 47.39 and longitude 8.50 to
        // 8.56.
        assertTrue(pins.all { it.coordinate.latitude in 47.35..47.39 && it.coordinate.longitude in 8.50..8.56 })
    }

    @Test
    fun listingDetailsAreMappedWithUrlsOnTheServer() = runBlocking {
        // No logIn: listing details load without a session.
        val repository = ListingDetailRepository(ApiServices.subscriptionApi, ListingStore(maps, io), ListingCache(maps, io),
            KeySet.KeySetFactory(ExpiringCache.CacheFactory()))
        repository.fetch(101)
        // first() takes the value the store holds after fetch returned.
        val listing = repository.observe(101).first()
        assertEquals("3.5 rooms by the lake", listing.shortTitle)
        assertEquals(47.361, listing.coordinate!!.latitude, 1e-9)
        // Image URLs are resolved against the server's own base URL, so they point at the running
        // server.
        assertEquals("${server.baseUrl}/media/seed/101-1.jpg", listing.images.first().url.toString())
    }

    @Test
    fun likeShowsOnListingAndResetOfUnknownLikeIsDone() = runBlocking {
        logIn()
        // Setting a like returns the like, and the listing itself then reports LIKED.
        val like = (ApiServices.settingsApi.setLikeStatus(102, LikeStatus.LIKED) as Success).data
        assertEquals(102, like.listingPk)
        assertEquals(LikeStatus.LIKED, (ApiServices.subscriptionApi.getListing(102) as Success).data.likeStatus)
        assertEquals(Success(Unit), ApiServices.settingsApi.deleteLike(102))
        // Deleting the same like a second time also reports Success.
        assertEquals(Success(Unit), ApiServices.settingsApi.deleteLike(102))
    }
}
