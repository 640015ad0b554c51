package app.repository

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import api.client.ApiServices
import api.client.StandInStack
import app.core.AppRatingHelper
import app.core.BratatorUrlsHandler
import app.core.DeepLinkParser
import app.core.ExpiringCache
import app.core.LocaleManager
import app.core.NavigationHelperImpl
import app.core.ObservableMap
import app.core.Preferences
import app.core.Route
import app.coroutines.NoOpTrackingListener
import app.navigation.DestinationNavigationRequest
import app.rules.DataRuleRegistry
import app.rules.UnreadStateRule
import app.storage2.AuthUserPreferences
import app.storage2.ListingCache
import app.storage2.ListingStore
import app.storage2.MyListingStore
import app.storage2.PinCache
import ch.bratator.android.AppState
import ch.bratator.android.pushnotifications.PushNotification
import ch.bratator.android.pushnotifications.PushNotificationParser
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The repositories and data rules against the server stand-in, each one job path. */
class DataStackTest : StandInStack() {
    /**
     * A getter, so the application context is looked up on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val maps = ObservableMap.ObservableMapFactory()
    /**
     * Unconfined starts dispatched work at once on the calling thread, so repository work runs
     * within the test's runBlocking call.
     */
    private val io = Dispatchers.Unconfined
    /**
     * Lazy, so one store is made on first use and then shared by the test and the repositories
     * built over it.
     */
    private val listingStore by lazy { ListingStore(maps, io) }
    private val appState = AppState.AppStateImpl

    /**
     * Builds a fresh MyListingRepository on each call, over the shared maps and dispatcher.
     */
    private fun myListings() = MyListingRepository(ApiServices.messageApi, MyListingStore(context), listingStore, ListingCache(maps, io),
        ApiServices.statisticsApi, appState, maps, io)

    private fun authUsers() = AuthUserRepository(ApiServices.locationApi, ApiServices.versionApi, AuthUserPreferences(context), io, io)

    @Test
    fun logInSetsTheSessionAndAFailedLogInLeavesItOut() = runBlocking {
        val auth = AuthRepository(ApiServices.locationApi, ApiServices.accountApi, appState)
        // Clears any session an earlier test left in the shared app state.
        appState.logout()
        // A wrong password throws RepositoryException, and the session must stay unset.
        val refused = try { auth.logIn("anna@example.org", "wrong"); null } catch (e: RepositoryException) { e }
        assertTrue(refused != null && !appState.isLoggedIn())
        auth.logIn("anna@example.org", "anna-secret-1")
        assertTrue(appState.isLoggedIn())
        auth.logOut()
        assertFalse(appState.isLoggedIn())
    }

    @Test
    fun likeIsAppliedAndRolledBackWhenTheServerRefuses() = runBlocking {
        // The listing goes into the store first, so the like has something to be applied to and
        // rolled back from.
        listingStore.put(Listing(pk = 101))
        val favorites = FavoritesRepository(ApiServices.settingsApi, ApiServices.authApi, listingStore, ListingCache(maps, io),
            app.storage2.PinRepository(maps, io), PinCache(ExpiringCache.CacheFactory()), io)
        // Not yet logged in, the server refuses the like, and the listing's like status must be
        // back at null.
        val refused = try { favorites.setLike(101, LikeStatus.LIKED); null } catch (e: RepositoryException) { e }
        assertTrue(refused != null)
        assertNull(listingStore.getListing(101)!!.likeStatus)
        logIn()
        favorites.setLike(101, LikeStatus.LIKED)
        assertEquals(LikeStatus.LIKED, favorites.getLikeStatus(101))
    }

    @Test
    fun feedIsFetchedAndADeletedItemLeavesTheList() = runBlocking {
        logIn()
        val feed = FeedItemRepository(ApiServices.uploadApi, Preferences(context), io)
        feed.fetchFeedItems()
        // The fetched items arrive in listing order 102, then 101.
        assertEquals(listOf(102, 101), feed.observeFeedItems().value.data!!.map { it.listingPk })
        // Deleting by the item's own pk 1 leaves only the item with pk 2.
        feed.deleteFeedItem(1)
        assertEquals(listOf(2), feed.observeFeedItems().value.data!!.map { it.pk })
    }

    @Test
    fun unreadStateRuleFillsTheListingsBadgeAndTheUnreadChatsOfOwnListings() = runBlocking {
        logIn()
        val users = authUsers().apply { fetch() }
        val myListings = myListings()
        // One refresh sets the pending count to 1 and gives listing 106 one unread user chat.
        UnreadStateRule(ApiServices.statisticsApi, myListings, users, appState).refreshUserTier()
        assertEquals(1, appState.getPendingCount().value)
        assertEquals(1, myListings.getUnreadStates().value[106]!!.unreadUserChats)
    }

    @Test
    fun deepLinksGiveTheirRoutesAndOtherHostsNone() = runBlocking {
        val parser = DeepLinkParser(LocaleManager)
        val base = server.baseUrl
        val navigation = NavigationHelperImpl(appState, NoOpTrackingListener(), io)
        val handler = BratatorUrlsHandler(navigation, parser, appState, myListings(), NoOpTrackingListener(), io)
        // handleUrl accepts the link and sends a listing-details request; its route ends with pk
        // 105, image index 0 and the preview flag true taken from preview=1.
        assertTrue(handler.handleUrl(Uri.parse("$base/en/flat/nice-flat/105/?preview=1")))
        assertTrue((navigation.favoritesFlow.first() as DestinationNavigationRequest).routeName.endsWith("/105/0/true"))
        assertEquals(Route.ListingDetails(105, true), parser.parseDeepLink(Uri.parse("$base/en/flat/nice-flat/105/?preview=1")))
        assertEquals(Route.ShareableCollection(7, "t0k"), parser.parseDeepLink(Uri.parse("$base/de/favorite-listing/7/?share_token=t0k")))
        assertEquals(Route.Subscriptions, parser.parseDeepLink(Uri.parse("$base/en/search/save/")))
        assertNull(parser.parseDeepLink(Uri.parse("https://elsewhere.example/en/flat/x/105/")))
    }

    @Test
    fun ratingPromptNeedsTheForegroundAChosenApplicationAndNoRecentAnswer() = runBlocking {
        logIn()
        val preferences = Preferences(context)
        val rating = AppRatingHelper(ApiServices.categoryApi, preferences, NoOpTrackingListener(), appState)
        // Background first, then foreground without a chosen application: both give false.
        appState.isForeground = false
        assertFalse(rating.shouldShowRatingDialog())
        appState.isForeground = true
        assertFalse(rating.shouldShowRatingDialog())
        preferences.setChosenApplication(true)
        assertTrue(rating.shouldShowRatingDialog())
        preferences.setRateButton(1)
        // A rating answer given just now puts the prompt off again.
        preferences.setRateDate(Instant.now())
        assertFalse(rating.shouldShowRatingDialog())
    }

    @Test
    fun registryRunsTheUnreadStateRuleWhenTheUserLogsIn() = runBlocking {
        // After logIn the app state is set to background and logged out, so the later
        // appState.login() switches it back and the registry can react to that change.
        logIn()
        appState.isForeground = false
        appState.logout()
        val users = authUsers()
        val myListings = myListings()
        val registry = DataRuleRegistry(appState, io)
        registry.registerRule(UnreadStateRule(ApiServices.statisticsApi, myListings, users, appState))
        registry.start()
        users.fetch()
        appState.login()
        // The test waits up to five seconds for the first non-empty unread map instead of reading
        // it once.
        val states = withTimeout(5.seconds) { myListings.getUnreadStates().first { it.isNotEmpty() } }
        assertEquals(1, states[106]!!.unreadUserChats)
    }

    @Test
    fun pushPayloadsGiveThreadLinksAndUnknownKindsNothing() {
        val parser = PushNotificationParser(LocaleManager)
        val messenger = parser.parse(mapOf("notification_type" to "messenger_notifications",
            "unreads_as_advertiser" to "2", "messenger_path" to "advertiser.106.1")) as PushNotification.MessengerNotification
        assertEquals(2, messenger.unreadsAsAdvertiser)
        assertEquals("${server.baseUrl}/en/my/flat/106/thread/1/", messenger.threadUrl.toString())
        val applicant = parser.parse(mapOf("notification_type" to "messenger_notifications", "messenger_path" to "applicant.106.1"))
        // An applicant path gives no thread URL.
        assertNull((applicant as PushNotification.MessengerNotification).threadUrl)
        assertEquals(PushNotification.SubscriptionNotification(105), parser.parse(mapOf("notification_type" to "subscriptions", "listing_pk" to "105")))
        // A notification type the parser does not know gives null.
        assertNull(parser.parse(mapOf("notification_type" to "newsletter")))
    }
}
