package subscriptions

import api.client.ApiServices
import api.client.StandInStack
import app.repository.SubscriptionRepository
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.kilometers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The alerts list's pause and delete and the filters editor's save of an edit, as the server stand-in keeps them. */
class SubscriptionListTest : StandInStack() {

    @Test
    fun pausedAlertStaysPausedAndDeletedAlertIsGoneAfterRefetch() = runBlocking {
        logIn()
        val alerts = SubscriptionRepository(ApiServices.paymentApi, Dispatchers.Unconfined)
        alerts.fetch()
        // The only alert's pk is used for both the pause and the delete.
        val pk = alerts.observe().value.data!!.single().pk

        alerts.setActive(pk, false)
        alerts.fetch()
        // After the refetch, the paused alert still reads as inactive.
        assertFalse(alerts.observe().value.data!!.single().active)

        alerts.delete(pk)
        alerts.fetch()
        // Once the alert is deleted, the refetch returns an empty list.
        assertEquals(0, alerts.observe().value.data!!.size)
    }

    @Test
    fun editedAlertKeepsItsNewNameFiltersAndArea() = runBlocking {
        logIn()
        val alerts = SubscriptionRepository(ApiServices.paymentApi, Dispatchers.Unconfined)
        alerts.fetch()
        val alert = alerts.observe().value.data!!.single()
        // A 5 km circle centred in Zürich becomes the alert's new area.
        val circle = Circle(radius = 5.kilometers, center = Coordinate(47.37, 8.54))

        // Keeps the alert's bounds and its filters, except maxPrice, which becomes 1800.
        alerts.update(alert.pk, "Old town", alert.bounds, alert.filters.copy(maxPrice = 1800), circle)
        alerts.fetch()
        val saved = alerts.observe().value.data!!.single()
        assertEquals("Old town", saved.name)
        assertEquals(1800, saved.filters.maxPrice)
        assertEquals(5.kilometers, saved.circle!!.radius)
    }
}
