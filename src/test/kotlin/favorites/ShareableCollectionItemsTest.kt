/*
 * Builds the real repositories by hand over the test server's API services and runs
 * GetShareableCollectionItemsUseCase over them. All of them share one ObservableMap factory and an
 * Unconfined dispatcher. Collections, the user and the likes of collection 1 are fetched before
 * the use case is invoked, so its first emission already holds the loaded data. The single item
 * must be the user's own collection, marked shared, listing only the liked listing 101.
 */
package favorites

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import api.client.ApiServices
import api.client.StandInStack
import app.core.ExpiringCache
import app.core.ObservableMap
import app.repository.AuthUserRepository
import app.repository.FavoritesRepository
import app.repository.ListingRepository
import app.repository.ShareableCollectionRepository
import app.storage2.AuthUserPreferences
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.PinCache
import favorites.usecases.GetShareableCollectionItemsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import sharing.CollectionState

/** The favourites tab's collection cards: whose collection, shared or not, its liked listings. */
class ShareableCollectionItemsTest : StandInStack() {

    @Test
    fun ownSharedCollectionShowsAsSharedWithItsLikedListingsOnly() = runBlocking {
        logIn()
        // The same factory instance is passed to every store and repository that takes one.
        val maps = ObservableMap.ObservableMapFactory()
        // Unconfined runs the repositories' work without switching to another dispatcher.
        val io = Dispatchers.Unconfined
        val listingStore = ListingStore(maps, io)
        val listingCache = ListingCache(maps, io)
        val collections = ShareableCollectionRepository(ApiServices.webhookApi, maps, io)
        // The listing store and cache are shared between FavoritesRepository and
        // ListingRepository.
        val favorites = FavoritesRepository(ApiServices.settingsApi, ApiServices.authApi, listingStore, listingCache,
            app.storage2.PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), io)
        val users = AuthUserRepository(ApiServices.locationApi, ApiServices.versionApi,
            AuthUserPreferences(ApplicationProvider.getApplicationContext<Context>()), io, io)
        val listings = ListingRepository(ApiServices.subscriptionApi, listingStore, listingCache, io)
        collections.fetch()
        users.fetch()
        // Likes are fetched for collection 1 only.
        favorites.fetchListingLikes(1)

        // first() takes the first emission only; single() throws if the list has no items or more
        // than one.
        val item = GetShareableCollectionItemsUseCase(collections, favorites, listings, users)().first().single()
        assertEquals(1, item.pk)
        assertEquals(CollectionState.SHARED, item.state)
        // Only listing 101 is liked, so no other listing may appear on the card.
        assertEquals(listOf(101), item.listingPks)
    }
}
