/*
 * Switches sharing of the user's own collection off and then on again through the repository,
 * reading the collection back after each update. fetch must come first, because the collection is
 * taken from collectionFlow's data. single() fails unless exactly one collection is loaded.
 */
package favorites2

import api.client.ApiServices
import api.client.StandInStack
import app.core.ObservableMap
import app.repository.ShareableCollectionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The share dialog's switch as the server stand-in keeps it: switching sharing off drops
 * the link, switching it on again gives a link with a new token.
 */
class ShareSwitchTest : StandInStack() {

    @Test
    fun sharingSwitchedOffAndOnAgainGivesANewLink() = runBlocking {
        logIn()
        val collections = ShareableCollectionRepository(ApiServices.webhookApi, ObservableMap.ObservableMapFactory(), Dispatchers.Unconfined)
        collections.fetch()
        val own = collections.collectionFlow.value.data!!.single()
        val oldLink = own.sharingUrl

        // Switched off, the collection keeps no link at all.
        collections.update(own.pk, false)
        assertFalse(collections.getCollection(own.pk)!!.isShared)
        assertNull(collections.getCollection(own.pk)!!.sharingUrl)

        collections.update(own.pk, true)
        val shared = collections.getCollection(own.pk)!!
        assertTrue(shared.isShared)
        // Unequal to the first link, so the old token has not simply come back.
        assertNotEquals(oldLink, shared.sharingUrl)
        // toString on a null link gives "null", which holds no token, so a missing link fails here
        // too.
        assertEquals(true, shared.sharingUrl.toString().contains("share_token="))
    }
}
