/*
 * Turns parsed deep-link routes into app navigation. handleUrl asks the DeepLinkParser for a Route
 * and passes any result to handle, which matches the route type. Simple routes send a navigation
 * request at once. Others launch a coroutine that selects a tab, waits for an entry point or for
 * completion, and then sends the follow-up request. Some routes also record analytics, hand data
 * to AppState, or extend a listing through the repository, and within each coroutine the steps run
 * strictly in sequence.
 */
package app.core

import analytics.events.Analytics
import analytics.events.MyListingsEvents
import analytics.events.TordaTiaScope
import android.net.Uri
import app.coroutines.emitOpenUrl
import app.navigation.ApplicationFormUriRoute
import app.navigation.ListingDetailsDestination
import app.navigation.BrilaTorRoute
import app.navigation.NotificationSettingsNavigationRequest
import app.navigation.ProfileDestination
import app.navigation.ShareableCollectionRoute
import app.navigation.SubscriptionsNavigationRequest
import app.navigation.Tab
import app.navigation.ZaldaVelDestination
import app.navigation.TordaTiaDestination
import app.repository.MyListingRepository
import ch.bratator.android.AppState
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BratatorUrlsHandler(
    private val navigationHelper: NavigationHelper,
    private val bratatorUrlParser: DeepLinkParser,
    private val appState: AppState,
    private val myListingRepository: MyListingRepository,
    private val analytics: Analytics,
    coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * Coroutines launched here run apart from the caller, so handle returns before any launched
     * navigation has finished; this file never cancels the scope.
     */
    private val scope = CoroutineScope(coroutineDispatcher)

    fun handle(result: Route) {
        // Each branch returns right after its work. Subscriptions, ListingDetails, ApplicationForm
        // and TordaTia send their requests directly on the caller's thread instead of launching.
        when (result) {
            is Route.MyListingsOverview -> {
                scope.launch { navigationHelper.submitRequest(Tab.ListingsTab) }
                return
            }
            is Route.MyListingsWizard -> {
                scope.launch {
                    // The wizard request is held back until the ManageListingScreen entry point
                    // has been awaited, so it is sent only after that wait returns.
                    navigationHelper.awaitEntryPoint(ScreenName.ManageListingScreen)
                    navigationHelper.sendRequest(BrilaTorRoute(result.brilaTorType))
                }
                return
            }
            is Route.ZaldaVel -> {
                scope.launch {
                    navigationHelper.awaitEntryPoint(ScreenName.ManageListingScreen)
                    navigationHelper.sendRequest(ZaldaVelDestination(result.listingPk))
                }
                return
            }
            is Route.ShareableCollections -> {
                scope.launch {
                    navigationHelper.submitRequest(Tab.FavoritesTab)
                }
                return
            }
            is Route.ShareableCollection -> {
                scope.launch {
                    // The Favorites tab is submitted before the collection route is sent, and the
                    // collection route carries both the collection key and the share token.
                    navigationHelper.submitRequest(Tab.FavoritesTab)
                    navigationHelper.sendRequest(ShareableCollectionRoute(result.shareableCollectionPk, result.shareToken))
                }
                return
            }
            Route.Subscriptions -> {
                navigationHelper.sendRequest(SubscriptionsNavigationRequest)
                return
            }
            is Route.ListingDetails -> {
                navigationHelper.sendRequest(
                    ListingDetailsDestination(
                        listingPk = result.listingPk,
                        previewMode = result.preview,
                    )
                )
                return
            }
            is Route.ApplicationForm -> {
                navigationHelper.sendRequest(ApplicationFormUriRoute(result.url))
                return
            }
            is Route.Search -> {
                scope.launch {
                    navigationHelper.submitRequest(Tab.SearchTab)
                    // A null placeSearchRequest only switches to the Search tab and leaves
                    // AppState untouched.
                    result.placeSearchRequest?.let { request ->
                        appState.submitPlaceSearchRequest(request)
                    }
                }
                return
            }
            is Route.WebView -> {
                scope.launch {
                    // Only links that require authentication wait for the WebViewScreen entry
                    // point; all others open the URL as soon as the coroutine runs.
                    if (result.requireAuthentication) {
                        navigationHelper.awaitEntryPoint(ScreenName.WebViewScreen)
                    }
                    navigationHelper.emitOpenUrl(result.url)
                }
                return
            }
            is Route.AccountSettings -> {
                scope.launch {
                    navigationHelper.submitRequest(Tab.SettingsTab)
                    // Waiting on awaitCompletion after the Settings tab is submitted means the
                    // profile request is sent only once that call returns. The two settings
                    // branches below follow the same three steps.
                    navigationHelper.awaitCompletion()
                    navigationHelper.sendRequest(ProfileDestination)
                }
                return
            }
            is Route.NotificationSettings -> {
                scope.launch {
                    navigationHelper.submitRequest(Tab.SettingsTab)
                    navigationHelper.awaitCompletion()
                    navigationHelper.sendRequest(NotificationSettingsNavigationRequest)
                }
                return
            }
            is Route.WebViewSettings -> {
                scope.launch {
                    navigationHelper.submitRequest(Tab.SettingsTab)
                    navigationHelper.awaitCompletion()
                    navigationHelper.emitOpenUrl(result.url)
                }
                return
            }
            is Route.MyListingExtend -> {
                scope.launch {
                    // The event is tracked before extend runs, so it is recorded even when the
                    // extension fails.
                    navigationHelper.awaitEntryPoint(ScreenName.ManageListingScreen)
                    navigationHelper.submitRequest(Tab.ListingsTab)
                    analytics.trackEvent(MyListingsEvents.MyListingsExtendedEvent)
                    try {
                        myListingRepository.extend(result.listingPk)
                    } catch (e: RepositoryException) {
                        logError("BratatorUrlsHandler", "Failed to extend listing", e)
                    }
                }
                return
            }
            is Route.TordaTia -> {
                // Tracking happens synchronously, before the destination request is sent.
                analytics.trackEvent(TordaTiaScope.StartedEvent)
                navigationHelper.sendRequest(TordaTiaDestination(result.url))
                return
            }
            is Route.Chat -> {
                scope.launch {
                    // The Chats tab is selected first, and the URL reaches AppState only after the
                    // MessengerScreen entry point has been awaited.
                    navigationHelper.submitRequest(Tab.ChatsTab)
                    navigationHelper.awaitEntryPoint(ScreenName.MessengerScreen)
                    appState.submitChatsTabUrl(result.url)
                }
                return
            }
        }
    }

    fun handleUrl(url: Uri): Boolean {
        // A null route means the parser recognised nothing. The URL is then logged and false is
        // returned, while true only says the route was dispatched, not that navigation completed.
        val route = bratatorUrlParser.parseDeepLink(url)
        if (route == null) {
            logWarning("BratatorUrlsHandler", "Unhandled URL: $url")
            return false
        }
        handle(route)
        return true
    }

    companion object
}
