/*
 * Backs the notifications screen by combining the repository's feed items with listings, deleted
 * ids, the bulk-delete flag and seen listing ids into a list of Notification StateFlows for the
 * UI. User actions come in through the public handlers, which update private MutableStateFlows,
 * call the repositories, track analytics and show snackbars or alerts. Two flags are shared across
 * the handlers. bulkDeleteDialogState drives the selection count, the per-item selection marker
 * and the blocking of clicks. deleteState is raised when a fetch fails with an IO cause on an
 * empty feed, stops onActivate from loading again, and is cleared by the retry button.
 */
package notifications

import android.content.res.Resources
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.common.ListingLoader
import app.core.EagerDeletionHelper
import app.core.ScreenName.SearchAlertsScreen
import app.core.InfoAlertHelper
import app.core.NavigationResultHost
import app.core.RetryUtil
import app.core.SingleExecutionMonitor
import app.core.logError
import app.core.retryWithLimits
import app.coroutines.showError
import app.feed.FeedFilter
import app.feed.FeedItemMapper
import app.navigation.ListingDetailsDestination
import app.navigation.SubscriptionsNavigationRequest
import app.notification.Notification
import app.repository.FeedItemRepository
import app.repository.ListingRepository
import app.repository.SeenListingRepository
import app.repository.SubscriptionRepository
import app.repository.hasItems
import app.repository.isIoCause
import app.ui.components.PullToRefreshController
import analytics.events.Analytics
import analytics.events.ListingNotificationEvents
import analytics.events.NavigationEvents
import ch.bratator.android.AppState
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.FeedItem
import fenlavio.FenlaVioViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * Implements PullToRefreshController, so the refresh indicator reads isLoading through visibleFlow
 * and pull or scroll gestures reach loadNotifications and fetchMoreFeedItems.
 */
class NotificationsViewModel(
    private val resources: Resources,
    private val feedItemRepository: FeedItemRepository,
    listingRepository: ListingRepository,
    subscriptionRepository: SubscriptionRepository,
    private val listingLoader: ListingLoader,
    private val navigationHelper: NavigationResultHost,
    private val toNotification: FeedItemMapper,
    private val isNew: FeedFilter,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val retryUtil: RetryUtil,
    private val appState: AppState,
    listingSeenRepository: SeenListingRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : LifeCycleAwareViewModel(), PullToRefreshController {

    private val dialogController = SnackbarHostState()
    private val syncTime = feedItemRepository.lastSeenFeedItemTime
    private val feedItems = feedItemRepository.observeFeedItems()
    private val bulkDeleteDialogState = MutableStateFlow(false)
    private val bulkDeleteDialogVisibleFlow = bulkDeleteDialogState.asStateFlow()
    /**
     * Items are keyed by pk, and the helper's deletionFilter hides feed items from the list while
     * their deletion is being tracked.
     */
    private val selection = EagerDeletionHelper { item: FeedItem -> item.pk }

    /**
     * Holds the feed's totalCount only while bulk-delete mode is on, and null otherwise. For
     * example, with 37 items in the feed and the dialog open the value is 37, and it returns to
     * null once the dialog closes.
     */
    private val selectionCount = combine(
        feedItems,
        bulkDeleteDialogState
    ) { listingFeedItemList, isDeletionMode ->
        if (isDeletionMode) {
            listingFeedItemList.totalCount
        } else {
            null
        }
    }.stateIn(viewModelScope + defaultDispatcher, SharingStarted.WhileSubscribed(), null)

    /**
     * Recomputed whenever any of the five sources emits, on defaultDispatcher, while the UI is
     * subscribed.
     */
    private val notifications = combine(
        feedItems,
        selection.deletionFilter,
        listingRepository.observeAll(),
        bulkDeleteDialogState,
        listingSeenRepository.seenIds
    ) { listingFeedItemsList, isNotDeleted, citiesForCountryCode, isDeletionMode, seenListingIds ->
        listingFeedItemsList.data?.filterNot(isNotDeleted)?.map { item ->
            val listing = citiesForCountryCode[item.listingPk]
                ?.takeIf { it.shortTitle != null }
            // In bulk mode every item is marked as selected, and outside it the marker is null
            // rather than false.
            val isSelectedForDeletion = if (isDeletionMode) true else null
            toNotification.toFeedItemState(
                item, listing, isSelectedForDeletion,
                isNew.isUnseenRecent(item, syncTime, seenListingIds)
            )
        } ?: List(size = 20, init = { Notification.default })
    }.stateIn(
        viewModelScope + defaultDispatcher, SharingStarted.WhileSubscribed(), List(20) { Notification.default }
    )

    private val loadingState = MutableStateFlow(false)
    private val isLoading = loadingState.asStateFlow()

    private val refreshGate = SingleExecutionMonitor()

    private val deleteState = MutableStateFlow(false)
    private val isDeleting = deleteState.asStateFlow()

    /**
     * True only when the subscription result carries a non-empty list; null data or an empty list
     * both give false.
     */
    private val noInternetState = subscriptionRepository.observe()
        .map { listingListingItemListResult -> listingListingItemListResult.data?.isNotEmpty() == true }
        .stateIn(
            scope = viewModelScope + defaultDispatcher,
            started = SharingStarted.WhileSubscribed(),
            initialValue = false
        )

    val noInternetFlow: StateFlow<Boolean> get() = noInternetState
    val bulkDeleteDialogVisible: StateFlow<Boolean> get() = bulkDeleteDialogVisibleFlow
    val deletingFlow: StateFlow<Boolean> get() = isDeleting
    val notificationsFlow: StateFlow<List<Notification>> get() = notifications
    val selectionCountFlow: StateFlow<Int?> get() = selectionCount
    val snackbarHostState: SnackbarHostState get() = dialogController
    /**
     * A getter, so each read calls appState.observeLoggedIn() again instead of holding one flow.
     */
    val loggedInFlow: StateFlow<Boolean> get() = appState.observeLoggedIn()

    init {
        analytics.track(NavigationEvents.NavigationListingNotificationsEvent)

        viewModelScope.launch(defaultDispatcher) {
            // Passes the listing pks from every feed emission to the loader; emissions with null
            // data are skipped by mapNotNull.
            listingLoader.load(feedItems.mapNotNull { listingFeedItemList ->
                listingFeedItemList.data?.map { it.listingPk }
            })
        }
    }

    fun onBulkDeletionConfirmed() {
        // Closed before the launch, so the dialog hides at once; the catch below reopens it if the
        // deletion fails.
        bulkDeleteDialogState.value = false

        analytics.track(ListingNotificationEvents.ListingNotificationAllDeletedEvent)

        viewModelScope.launch {
            try {
                selection.trackAllDeletions {
                    feedItemRepository.deleteAllFeedItems()
                }

                val message = resources.getString(R.string.notifications_bulk_delete_message)
                // Dismisses any visible snackbar so the confirmation does not wait behind it in
                // the host's queue.
                dialogController.currentSnackbarData?.dismiss()
                when (dialogController.showSnackbar(message = message)) {
                    SnackbarResult.Dismissed -> {
                    }

                    SnackbarResult.ActionPerformed -> {
                    }
                }

            } catch (e: RepositoryException) {
                // Reopening the dialog lets the user confirm again after the error alert.
                bulkDeleteDialogState.value = true
                infoAlertHelper.showError(e.error)
            }
        }
    }

    fun dismissFenlaVio() {
        // Despite the handler's name, this opens the editor on fenlaVioCoordinator.
        fenlaVioCoordinator.openEditor()
    }

    fun onLoginButtonClicked() {
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(SearchAlertsScreen)
        }
    }

    fun onManageSubscriptionsClicked() {
        navigationHelper.sendRequest(SubscriptionsNavigationRequest)
    }

    fun onNoInternetRetryButtonClicked() {
        // coroutineScope may be null, in which case the tap does nothing.
        coroutineScope?.launch(defaultDispatcher) {
            deleteState.value = false
            loadNotifications()
        }
    }

    fun onNotificationClicked(notification: Notification) {
        // Taps on items are ignored while bulk-delete mode is on.
        if (bulkDeleteDialogState.value) return

        navigationHelper.sendRequest(ListingDetailsDestination(notification.listingPk))
    }

    fun onNotificationDeleted(notification: Notification) {
        analytics.track(ListingNotificationEvents.ListingNotificationDeletedEvent)

        viewModelScope.launch {
            // Logged-in users get an undo snackbar before the repository call; for everyone else
            // the item is deleted straight away. Returning from the lambda on undo skips
            // deleteFeedItem.
            selection.trackDeletionById(notification.feedItemPk) {
                if (appState.isLoggedIn()) {
                    try {
                        dialogController.currentSnackbarData?.dismiss()
                        val response = dialogController.showSnackbar(
                            message = resources.getString(R.string.delete_alert_no_user_message),
                            actionLabel = resources.getString(R.string.core_alert_undo)
                        )
                        if (response == SnackbarResult.ActionPerformed) {
                            analytics.track(ListingNotificationEvents.ListingNotificationUndoDeletedEvent)
                            return@trackDeletionById
                        }
                    } catch (e: CancellationException) {
                        // an interrupted undo prompt still deletes the item
                    }
                }

                try {
                    feedItemRepository.deleteFeedItem(notification.feedItemPk)
                } catch (e: RepositoryException) {
                    // The error is shown only while the launching coroutine is still active, so no
                    // alert appears after the scope is cancelled.
                    if (isActive) {
                        infoAlertHelper.showError(e.error)
                    }
                }
            }
        }
    }

    fun onBulkDeleteRequested() {
        // A repeated request while the dialog is already open is ignored, so the selection event
        // is tracked only once.
        if (bulkDeleteDialogState.value) return

        analytics.track(ListingNotificationEvents.ListingNotificationAllSelectedEvent)

        bulkDeleteDialogState.value = true
    }

    fun onFeedCleared() {
        // Marks all items seen in the repository, which feeds the seen and recent state used by
        // isNew.
        feedItemRepository.markAllSeen()
    }

    fun onBulkDeleteCancelled() {
        analytics.track(ListingNotificationEvents.ListingNotificationSelectionCancelledEvent)

        bulkDeleteDialogState.value = false
    }

    fun onSettingsClicked() {
        navigationHelper.sendRequest(SubscriptionsNavigationRequest)
    }

    override fun onPullToRefresh() {
        coroutineScope?.launch(defaultDispatcher) {
            loadNotifications()
        }
    }

    /**
     * Paging failures are only logged, with no alert, so the visible list stays as it was.
     */
    override fun onScrolledCloseToBottom() {
        coroutineScope?.launch(defaultDispatcher) {
            try {
                feedItemRepository.fetchMoreFeedItems()
            } catch (e: RepositoryException) {
                logError("NotificationsVM", "Failed to load more notifications", e)
            }
        }
    }

    override fun visibleFlow(): StateFlow<Boolean> = isLoading

    override suspend fun onActivate() {
        // Loads only for a logged-in user, with the offline flag clear and an empty feed. A feed
        // that already has items is not refetched on each activation, and an offline state waits
        // for the retry button.
        if (appState.isLoggedIn() &&
            !deleteState.value &&
            !feedItems.hasItems()
        ) {
            // Runs the load on defaultDispatcher inside the suspend call, so onActivate returns
            // only after the load ends.
            withContext(defaultDispatcher) {
                loadNotifications()
            }
        }
    }

    private suspend fun loadNotifications() {
        // The whole refresh, including setting and clearing the loading flag, runs inside
        // refreshGate.executeOrSkip.
        refreshGate.executeOrSkip {
            try {
                loadingState.value = true

                // Each fetch goes through retryUtil with a label that names the operation.
                retryUtil.retryWithLimits("fetch feed items") {
                    feedItemRepository.fetchFeedItems()
                }

            } catch (e: RepositoryException) {
                logError("NotificationsVM", "Failed to load notifications", e)
                // An IO failure on an empty feed switches to the offline state instead of an
                // alert. Any other failure, or an IO failure while items are already shown,
                // surfaces the repository error.
                if (e.isIoCause() && !feedItems.hasItems()) {
                    deleteState.value = true
                } else {
                    infoAlertHelper.showError(e.error)
                }
            } finally {
                // Cleared in finally so the refresh indicator stops on success, on failure and on
                // cancellation.
                loadingState.value = false
            }
        }
    }

    companion object Companion
}
