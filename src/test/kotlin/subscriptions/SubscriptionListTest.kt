package subscriptions

import api.client.ApiServices
import api.client.StandInStack
import app.repository.SubscriptionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The alerts list's pause and delete (job 10) as the server stand-in keeps them. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionListTest : StandInStack() {

    @Test
    fun pausedAlertStaysPausedAndDeletedAlertIsGoneAfterRefetch() = runBlocking {
        logIn()
        val alerts = SubscriptionRepository(ApiServices.paymentApi, Dispatchers.Unconfined)
        alerts.fetch()
        val pk = alerts.observe().value.data!!.single().pk

        alerts.setActive(pk, false)
        alerts.fetch()
        assertFalse(alerts.observe().value.data!!.single().active)

        alerts.delete(pk)
        alerts.fetch()
        assertEquals(0, alerts.observe().value.data!!.size)
    }
}
