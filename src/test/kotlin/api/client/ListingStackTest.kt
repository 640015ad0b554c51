package api.client

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PinQueryParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListingStackTest : StandInStack() {

    @Test
    fun pinsForMapAreaAreTheActiveListingsInside() = runBlocking {
        val area = Bounds(south = 47.35, west = 8.50, north = 47.39, east = 8.56)
        val params = PinQueryParams(maxCount = 50, bounds = area, filters = Filters(offerTypes = listOf(ListingOfferType.RENT)))
        val pins = (ApiServices.photoApi.getPins(params) as Success).data
        assertTrue(pins.isNotEmpty())
        assertTrue(pins.all { it.coordinate.latitude in 47.35..47.39 && it.coordinate.longitude in 8.50..8.56 })
        assertTrue(105 !in pins.map { it.pk })
    }

    @Test
    fun listingDetailsAreMappedWithUrlsOnTheServer() = runBlocking {
        val listing = (ApiServices.subscriptionApi.getListing(101) as Success).data
        assertEquals("3.5 rooms by the lake", listing.shortTitle)
        assertEquals(47.361, listing.coordinate!!.latitude, 1e-9)
        assertEquals("${server.baseUrl}/media/seed/101-1.jpg", listing.images.first().url.toString())
    }

    @Test
    fun likeShowsOnListingAndResetOfUnknownLikeIsDone() = runBlocking {
        logIn()
        val like = (ApiServices.settingsApi.setLikeStatus(102, LikeStatus.LIKED) as Success).data
        assertEquals(102, like.listingPk)
        assertEquals(LikeStatus.LIKED, (ApiServices.subscriptionApi.getListing(102) as Success).data.likeStatus)
        assertEquals(Success(Unit), ApiServices.settingsApi.deleteLike(102))
        assertEquals(Success(Unit), ApiServices.settingsApi.deleteLike(102))
    }
}
