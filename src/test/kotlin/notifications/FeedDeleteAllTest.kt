package notifications

import androidx.test.core.app.ApplicationProvider
import api.client.ApiServices
import api.client.StandInStack
import app.core.Preferences
import app.repository.FeedItemRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The feed's "delete all": the list and its count empty, and a refetch finds nothing. */
class FeedDeleteAllTest : StandInStack() {

    @Test
    fun deleteAllEmptiesTheFeedForGood() = runBlocking {
        logIn()
        val feed = FeedItemRepository(ApiServices.uploadApi, Preferences(ApplicationProvider.getApplicationContext()), Dispatchers.Unconfined)
        feed.fetchFeedItems()
        assertEquals(2, feed.observeFeedItems().value.data!!.size)

        feed.deleteAllFeedItems()
        assertEquals(0, feed.observeFeedItems().value.totalCount)

        feed.fetchFeedItems()
        // Comparing pks shows which items came back if any did.
        assertEquals(emptyList<Int>(), feed.observeFeedItems().value.data!!.map { it.pk })
    }
}
