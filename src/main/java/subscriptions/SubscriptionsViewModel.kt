/*
 * Publishes the saved alerts by combining the repository's observed state with the deletion
 * filter, and derives one map circle per shown alert from that list. Loads start from the first
 * activation, pull to refresh and the no-internet retry, all through loadSubscriptions, which
 * drives loadingState for the refresh indicator and noInternetState for the full-screen retry.
 * Pause, activate and delete go straight to the repository; a delete first hides the alert and
 * offers undo on snackbarHostState. Both derived flows run on defaultDispatcher and stop upstream
 * collection when nothing observes them.
 */
package subscriptions

import android.content.res.Resources
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.SubscriptionCreateEvent
import analytics.events.SubscriptionDeleteEvent
import analytics.events.SubscriptionStatusEvent
import app.common.LifeCycleAwareViewModel
import app.core.EagerDeletionHelper
import app.core.InfoAlertHelper
import app.core.RetryUtil
import app.core.SingleExecutionMonitor
import app.core.logError
import app.core.retryWithLimits
import app.coroutines.showError
import app.coroutines.subscriptionCircle
import app.repository.SubscriptionRepository
import app.repository.isIoCause
import app.ui.components.PullToRefreshController
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Subscription
import fenlavio.FenlaVioViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import subscription.model.SubscriptionCircle

/**
 * The saved search alerts: the list and the overview map, pausing, activating and deleting an
 * alert, and opening the editor for an existing or a new one.
 */
class SubscriptionsViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val resources: Resources,
    private val retryUtil: RetryUtil,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel(), PullToRefreshController {

    /**
     * The screen hosts its snackbars on this state; onDeleteClicked shows its undo prompt through
     * it.
     */
    val snackbarHostState = SnackbarHostState()

    /**
     * One gate shared by every load path, so activation, refresh and retry all go through the same
     * executeOrSkip.
     */
    private val loadGate = SingleExecutionMonitor()
    /**
     * Tracks pending deletions by pk; its deletionFilter drops them from subscriptions.
     */
    private val deletions = EagerDeletionHelper { subscription: Subscription -> subscription.pk }

    /**
     * True only while loadSubscriptions runs; visibleFlow hands it to the refresh indicator.
     */
    private val loadingState = MutableStateFlow(false)
    /**
     * Set only for an I/O failure while nothing is loaded, and cleared by the retry button.
     */
    private val noInternetState = MutableStateFlow(false)
    val showNoInternet = noInternetState.asStateFlow()

    /** Null until the first page has loaded; alerts being deleted are already left out. */
    val subscriptions: StateFlow<List<Subscription>?> = combine(
        subscriptionRepository.observe(),
        deletions.deletionFilter,
    ) { state, isDeleted ->
        state.data?.filterNot(isDeleted)
    }.stateIn(viewModelScope + defaultDispatcher, SharingStarted.WhileSubscribed(), null)

    /** The circles of the overview map, one per shown alert. */
    val mapItems: StateFlow<List<SubscriptionCircle>> = subscriptions
        .map { list ->
            list.orEmpty().map { SubscriptionCircle(it.pk, it.bounds, it.subscriptionCircle()) }
        }
        .stateIn(viewModelScope + defaultDispatcher, SharingStarted.WhileSubscribed(), emptyList())

    override suspend fun onActivate() {
        // Only the first visit loads on its own; later ones show what the repository holds.
        if (subscriptionRepository.observe().value.data == null) {
            // Without error handling, a failed first load shows no alert, but an I/O failure still
            // switches to the full-screen retry because nothing is loaded yet.
            loadSubscriptions(withErrorHandling = false)
        }
    }

    /**
     * Fetches through retryWithLimits and sorts a failure by case. A refresh that hits an I/O
     * error with alerts already shown skips the first branch and, with withErrorHandling true,
     * shows an alert. The same error on the first load sets noInternetState instead, and a non-I/O
     * failure on the first load is only logged.
     */
    private suspend fun loadSubscriptions(withErrorHandling: Boolean) {
        loadGate.executeOrSkip {
            // Set before the retries so the indicator covers all of them; finally clears it on any
            // exit, a thrown exception included.
            loadingState.value = true
            try {
                retryUtil.retryWithLimits("fetch subscriptions") {
                    subscriptionRepository.fetch()
                }
            } catch (e: RepositoryException) {
                logError(TAG, "Failed to load subscriptions", e)
                // The full-screen retry is for an I/O failure with nothing loaded yet.
                if (e.isIoCause() && subscriptions.value == null) {
                    noInternetState.value = true
                } else if (withErrorHandling) {
                    infoAlertHelper.showError(e.error)
                }
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Clearing the flag first lets the screen leave the retry view while the load runs; a new I/O
     * failure with nothing loaded sets it again.
     */
    fun onNoInternetRetryButtonClicked() {
        viewModelScope.launch(defaultDispatcher) {
            noInternetState.value = false
            loadSubscriptions(withErrorHandling = true)
        }
    }

    fun onCreateSubscriptionButtonClicked() {
        analytics.track(SubscriptionCreateEvent.TapFromSubscriptionsEvent)
        fenlaVioCoordinator.openEditor()
    }

    fun onSubscriptionClicked(subscriptionPk: Int, origin: String) {
        // Looks the pk up in the shown list, so an alert that is pending deletion or not loaded
        // yet opens nothing.
        val subscription = subscriptions.value?.firstOrNull { it.pk == subscriptionPk } ?: return
        fenlaVioCoordinator.editSubscription(subscription, origin)
    }

    fun onActivateClicked(subscriptionPk: Int) {
        analytics.track(SubscriptionStatusEvent.ActivatedEvent)
        setActive(subscriptionPk, true)
    }

    fun onPauseClicked(subscriptionPk: Int) {
        analytics.track(SubscriptionStatusEvent.PausedEvent)
        setActive(subscriptionPk, false)
    }

    private fun setActive(subscriptionPk: Int, active: Boolean) {
        // Only RepositoryException is caught and shown; the list changes only through what the
        // repository's observed state emits.
        viewModelScope.launch {
            try {
                subscriptionRepository.setActive(subscriptionPk, active)
            } catch (e: RepositoryException) {
                infoAlertHelper.showError(e.error)
            }
        }
    }

    fun onDeleteClicked(subscriptionPk: Int) {
        analytics.track(SubscriptionDeleteEvent.StartedEvent)
        viewModelScope.launch {
            // The alert is hidden while the undo snackbar shows; undo keeps it.
            deletions.trackDeletionById(subscriptionPk) {
                try {
                    // showSnackbar waits while another snackbar is shown, so the previous one is
                    // dismissed first. Deleting A and then B ends A's prompt as dismissed, A is
                    // deleted, and B's prompt shows at once.
                    snackbarHostState.currentSnackbarData?.dismiss()
                    val result = snackbarHostState.showSnackbar(
                        message = resources.getString(R.string.subscription_deleted_message),
                        actionLabel = resources.getString(R.string.undo),
                    )
                    if (result == SnackbarResult.ActionPerformed) {
                        analytics.track(SubscriptionDeleteEvent.UndoEvent)
                        return@trackDeletionById
                    }
                } catch (e: CancellationException) {
                    // an interrupted undo prompt still deletes the alert
                }
                // Reached when the prompt timed out, was dismissed or was interrupted.
                try {
                    subscriptionRepository.delete(subscriptionPk)
                    analytics.track(SubscriptionDeleteEvent.CompletedEvent)
                } catch (e: RepositoryException) {
                    // No alert is shown once the launched coroutine has been cancelled.
                    if (isActive) {
                        infoAlertHelper.showError(e.error)
                    }
                }
            }
        }
    }

    /**
     * A pulled refresh shows errors as alerts, unless the full-screen retry case applies.
     */
    override fun onPullToRefresh() {
        viewModelScope.launch(defaultDispatcher) {
            loadSubscriptions(withErrorHandling = true)
        }
    }

    // The repository loads the alerts in one page, so there is nothing more to fetch.
    override fun onScrolledCloseToBottom() = Unit

    /**
     * Every load sets loadingState, so the indicator also shows during the first automatic load
     * and during retries.
     */
    override fun visibleFlow(): StateFlow<Boolean> = loadingState

    companion object {
        private const val TAG = "SubscriptionsViewModel"
    }
}
