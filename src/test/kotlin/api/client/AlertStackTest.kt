/*
 * Checks alert creation and the feed calls end to end against StandInServer.
 * SubscriptionRepository runs on Dispatchers.Unconfined, so its work finishes within each call and
 * the observed state can be read right after. Both the local list after create and the list after
 * a refetch from the server are asserted.
 */
package api.client

import app.repository.SubscriptionRepository
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.FeedItemType
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.kilometers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AlertStackTest : StandInStack() {

    @Test
    fun createdAlertIsFirstAndStaysAfterRefetch() = runBlocking {
        // Alerts and feed items belong to a session, so every test logs in first.
        logIn()
        val alerts = SubscriptionRepository(ApiServices.paymentApi, Dispatchers.Unconfined)
        // Fetched first so the observed list already holds the seeded alert when create runs.
        alerts.fetch()
        alerts.create("Altstadt", Bounds(south = 47.36, west = 8.52, north = 47.38, east = 8.56),
            Filters(offerTypes = listOf(ListingOfferType.RENT), maxPrice = 2500),
            Circle(radius = 2.kilometers, center = Coordinate(47.37, 8.54)))
        // Read before any refetch: create itself puts the new alert at the top of the observed
        // list.
        assertEquals("Altstadt", alerts.observe().value.data!!.first().name)
        alerts.fetch()
        val listed = alerts.observe().value.data!!
        // After the refetch the server's order matches, with the new alert ahead of the seeded
        // one, and its filters come back with the saved price limit.
        assertEquals(listOf("Altstadt", "Zürich rentals"), listed.map { it.name })
        assertEquals(2500, listed.first().filters.maxPrice)
    }

    @Test
    fun alertWithBoundsOnlyIsSaved() = runBlocking {
        logIn()
        val alerts = SubscriptionRepository(ApiServices.paymentApi, Dispatchers.Unconfined)
        alerts.fetch()
        // A null circle saves an alert that is limited by its bounds only.
        alerts.create("Bounds only", Bounds(south = 47.36, west = 8.52, north = 47.38, east = 8.56), Filters(), null)
        alerts.fetch()
        assertEquals("Bounds only", alerts.observe().value.data!!.first().name)
    }

    @Test
    fun feedPageIsNewestFirst() = runBlocking {
        logIn()
        // The first page (offset 0) lists listing 102 before 101, and the newest item is a
        // recommendation.
        val page = (ApiServices.uploadApi.getFeedItems(pageSize = 30, offset = 0) as Success).data
        assertEquals(listOf(102, 101), page.data.map { it.listingPk })
        assertEquals(FeedItemType.RECOMMENDATION, page.data.first().type)
    }

    @Test
    fun deletingAFeedItemTwiceIsDoneBothTimes() = runBlocking {
        logIn()
        // The second delete of the same item also reports Success, and only item 2 is left on the
        // page.
        assertEquals(Success(Unit), ApiServices.uploadApi.deleteFeedItem(1))
        assertEquals(Success(Unit), ApiServices.uploadApi.deleteFeedItem(1))
        assertEquals(listOf(2), (ApiServices.uploadApi.getFeedItems(30, 0) as Success).data.data.map { it.pk })
    }
}
