/*
 * Builds the favourites repository and the like-change use case by hand on the StandInStack, with
 * Dispatchers.Unconfined as the io dispatcher, so repository calls finish in the caller's
 * coroutine. The listing is first disliked directly through the repository. The use case then runs
 * in a launched coroutine that shows its snackbar, and the test performs the snackbar's action and
 * joins the coroutine before reading the listing back from the server.
 */
package norrevex

import analytics.events.Analytics
import androidx.compose.material.SnackbarHostState
import androidx.test.core.app.ApplicationProvider
import api.client.ApiServices
import api.client.StandInStack
import api.client.Success
import app.core.ExpiringCache
import app.core.NavigationHelper
import app.core.ObservableMap
import app.repository.FavoritesRepository
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.PinCache
import app.storage2.PinRepository
import ch.bratator.android.model.LikeStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import usecases.ListingLikeStatusChangedUseCase
import usecases.ShowOwnCollectionUseCase

// Hiding a listing from its card, then "undo" in the snackbar puts the old status back on the server.
class HideListingUndoTest : StandInStack() {

    @Test
    fun undoInTheSnackbarRestoresTheListingAfterHiding() = runBlocking {
        logIn()
        val maps = ObservableMap.ObservableMapFactory()
        val io = Dispatchers.Unconfined
        val favorites = FavoritesRepository(ApiServices.settingsApi, ApiServices.authApi, ListingStore(maps, io),
            ListingCache(maps, io), PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), io)
        // An object with no overrides, so every navigation call falls back to the interface's
        // defaults.
        val navigation = object : NavigationHelper {}
        val likeChanged = ListingLikeStatusChangedUseCase(favorites, ApplicationProvider.getApplicationContext<android.app.Application>().resources,
            navigation, ShowOwnCollectionUseCase(favorites, navigation), object : Analytics {})
        favorites.setLike(102, LikeStatus.DISLIKED)
        assertEquals(LikeStatus.DISLIKED, (ApiServices.subscriptionApi.getListing(102) as Success).data.likeStatus)

        val snackbar = SnackbarHostState()
        // Launched rather than called, because the use case suspends while its snackbar is shown.
        val shown = launch { likeChanged(snackbar, 102, null, LikeStatus.DISLIKED) }
        // runBlocking has a single thread, so yielding lets the launched use case run until its
        // snackbar is up.
        while (snackbar.currentSnackbarData == null) yield()
        snackbar.currentSnackbarData!!.performAction()
        shown.join()
        // After the undo the server holds no like status for listing 102.
        assertNull((ApiServices.subscriptionApi.getListing(102) as Success).data.likeStatus)
    }
}
