/*
 * Reacts to push payloads both when they arrive and when the user opens them. Each payload is
 * parsed first: unknown payloads are logged and dropped, and known ones are dispatched by kind.
 * Messenger notifications update the app's counters and then either open the thread link or
 * refresh the user's listings. Subscription notifications refresh the feed and, when opened, track
 * an analytics event and navigate. Repository refreshes run as fire-and-forget coroutines on the
 * injected dispatcher.
 */
package ch.bratator.android.pushnotifications

import analytics.events.Analytics
import analytics.events.SubscriptionPushNotificationEvent
import app.core.BratatorUrlsHandler
import app.core.NavigationHelper
import app.core.logCriticalError
import app.core.logInfo
import app.core.logWarning
import app.navigation.ListingDetailsDestination
import app.navigation.NotificationsNavigationRequest
import app.repository.AuthUserRepository
import app.repository.FeedItemRepository
import app.repository.MyListingRepository
import ch.bratator.android.AppState
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PushNotificationHandler(
    private val pushNotificationParser: PushNotificationParser,
    private val analytics: Analytics,
    private val navigationHelper: NavigationHelper,
    private val feedItemRepository: FeedItemRepository,
    private val myListingRepository: MyListingRepository,
    private val authUserRepository: AuthUserRepository,
    private val appState: AppState,
    private val bratatorUrlsHandler: BratatorUrlsHandler,
    coroutineDispatcher: CoroutineDispatcher,
) {
    companion object

    /**
     * This scope is owned by the handler and never cancelled here, so refresh jobs outlive the
     * call that started them.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(coroutineDispatcher)

    fun handleOpened(payload: Map<String, String>) {
        handleNotification(payload, open = true)
    }

    fun handleReceived(payload: Map<String, String>) {
        handleNotification(payload, open = false)
    }

    private fun handleNotification(payload: Map<String, String>, open: Boolean) {
        val notification = pushNotificationParser.parse(payload)

        if (notification == null) {
            // The whole payload is logged as "key = value" pairs joined by commas, so an
            // unrecognised notification_type can be diagnosed from the warning.
            val payloadString = payload.entries.joinToString { "${it.key} = ${it.value}" }
            logWarning(
                "PushNotificationHandler",
                "Unknown push notification received",
                data = mapOf(
                    "open" to open,
                    "payload" to payloadString,
                ),
            )
            return
        }

        val action = if (open) "Opening" else "Received"

        logInfo(
            tag = "PushNotificationHandler",
            message = "$action push notification: $notification",
        )

        // The when is exhaustive over the sealed class, so adding a PushNotification subtype
        // requires a new branch here.
        when (notification) {
            is PushNotification.MessengerNotification -> handleMessengerNotification(notification, open)
            is PushNotification.SubscriptionNotification -> handleSubscriptionNotification(notification, open)
        }
    }

    private fun handleMessengerNotification(
        notification: PushNotification.MessengerNotification,
        open: Boolean,
    ) {
        logInfo(
            tag = "PushNotificationHandler",
            message = "Messenger notification: $notification",
        )

        // Advertiser unreads go to the pending count and applicant unreads to the badge count.
        // Both are set on receive and on open, and a count missing from the payload arrives here
        // as 0.
        appState.setPendingCount(notification.unreadsAsAdvertiser)
        appState.setBadgeCount(notification.unreadsAsApplicant)

        // Opening follows the thread link when the parser could build one. A plain receive instead
        // refreshes the user's listings, but only when there are advertiser unreads and a user is
        // logged in.
        if (open) {
            val url = notification.threadUrl
            logInfo(
                tag = "PushNotificationHandler",
                message = "Notification thread url: $url",
            )

            if (url != null) {
                bratatorUrlsHandler.handleUrl(url)
            }
        } else if (notification.unreadsAsAdvertiser > 0 && appState.isLoggedIn()) {
            updateMyListings()
        }
    }

    private fun handleSubscriptionNotification(
        notification: PushNotification.SubscriptionNotification,
        open: Boolean,
    ) {
        logInfo(
            tag = "PushNotificationHandler",
            message = "Subscription notification",
        )

        // The feed is refreshed for any logged-in user, whether the notification was only received
        // or opened.
        if (appState.isLoggedIn()) {
            updateFeedItems()
        }

        if (open) {
            analytics.trackEvent(SubscriptionPushNotificationEvent.OpenedEvent)
            navigationHelper.sendRequest(NotificationsNavigationRequest)
            // The listing-details request is sent after the notifications request, and only when
            // the payload carried a listing_pk.
            notification.listingPk?.let { navigationHelper.sendRequest(ListingDetailsDestination(it)) }
        }
    }

    private fun updateFeedItems() {
        // Only a RepositoryException from the fetch is caught, and it is logged as critical.
        coroutineScope.launch {
            try {
                feedItemRepository.fetchFeedItems()
            } catch (ex: RepositoryException) {
                logCriticalError("PushNotificationHandler", "Failed to fetch feed-items", ex)
            }
        }
    }

    private fun updateMyListings() {
        coroutineScope.launch {
            try {
                // Without a current user or its pk, the job ends quietly with no fetch and no log
                // entry.
                val id = authUserRepository.getCurrentUser()?.pk ?: return@launch
                myListingRepository.fetch(id)
            } catch (ex: RepositoryException) {
                logCriticalError("PushNotificationHandler", "Failed to fetch my listings", ex)
            }
        }
    }
}
