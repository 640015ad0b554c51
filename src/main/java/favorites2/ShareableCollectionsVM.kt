/*
 * Backs a screen listing shareable collections. It exposes the use case's items as a StateFlow,
 * leaving out items that an unfollow is currently tracking, and drives the initial load,
 * pull-to-refresh, paging, retry after no connection, and unfollow with an undo snackbar.
 * onActivate starts three collectors: listing loading for related pks, like fetching for items
 * without listings, and unfollow requests that come back as navigation results. It then waits for
 * navigation to complete and runs a first load that shows no error alerts. Full loads and paging
 * both run through loadGate.executeOrSkip, and the loading flag is exposed through visibleFlow.
 */
package favorites2

import android.content.res.Resources

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.lifecycle.viewModelScope

import app.common.LifeCycleAwareViewModel
import app.common.ListingLoader
import app.core.EagerDeletionHelper
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.RetryUtil
import app.core.ScreenName
import app.core.SingleExecutionMonitor
import app.core.logError
import app.core.retryWithLimits
import app.core.retryWithLogging
import app.coroutines.findByPk
import app.coroutines.showError
import app.navigation.ShareableCollectionRoute
import app.repository.FavoritesRepository
import app.repository.ShareableCollectionRepository
import app.repository.isIoCause
import app.ui.components.PullToRefreshController

import analytics.events.Analytics
import analytics.events.ShareableFavoritesEvent

import ch.bratator.android.AppState
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ShareableCollection

import favorites.usecases.GetShareableCollectionItemsUseCase

import sharing.ShareableCollectionItem
import sharing.UnfollowRequest
import sharing.collectRelatedPks
import sharing.pksWithoutListings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

import java.util.concurrent.CancellationException

class ShareableCollectionsVM internal constructor(
    private val shareableCollectionRepository: ShareableCollectionRepository,
    private val favoritesRepository: FavoritesRepository,
    private val listingLoader: ListingLoader,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper,
    getShareableCollectionItems: GetShareableCollectionItemsUseCase,
    private val resources: Resources,
    private val analytics: Analytics,
    private val appState: AppState,
    private val retryUtil: RetryUtil,
    private val defaultCoroutineDispatcher: CoroutineDispatcher
) : LifeCycleAwareViewModel(), PullToRefreshController {
    /**
     * Snackbar host used only by unfollow to offer the undo action; the UI must render it for the
     * prompt to appear.
     */
    val dialogState = SnackbarHostState()

    /**
     * Shared by full loads and paging so that both go through the same executeOrSkip gate.
     */
    private val loadGate = SingleExecutionMonitor()

    /**
     * Keyed by each item's pk. Unfollow runs inside its trackDeletionById, and its deletionFilter
     * is combined into shareableCollections so that matching items are dropped.
     */
    private val likesFetcher = EagerDeletionHelper<ShareableCollectionItem>({ it.pk })

    private val loadingMutable = MutableStateFlow(value = false)
    private val loading = loadingMutable.asStateFlow()
    /**
     * Null until the use case emits, and null again whenever the use case emits null. Items for
     * which deletionFilter returns true are removed: for example, [A, B] with B matched becomes
     * [A]. WhileSubscribed() with no timeout stops the upstream as soon as the last collector
     * leaves.
     */
    val shareableCollections: StateFlow<List<ShareableCollectionItem>?> =
        combine(
            getShareableCollectionItems(),
            likesFetcher.deletionFilter
        ) { items, deletionFilter ->
            items?.filter { it.let(deletionFilter).not() }
        }.stateIn(
            scope = viewModelScope + defaultCoroutineDispatcher,
            started = SharingStarted.WhileSubscribed(),
            initialValue = null
        )

    /**
     * Fetches likes for every pk without listings in parallel. coroutineScope returns only after
     * all of them finish. A RepositoryException is caught per pk, so one failed pk neither cancels
     * the others nor fails the caller.
     */
    private suspend fun fetchLikesForCollectionsIfNeeded(
        shareableCollectionItems: List<ShareableCollectionItem>
    ) {
        coroutineScope {
            shareableCollectionItems.pksWithoutListings().forEach { pk ->
                launch {
                    try {
                        retryWithLogging(retryUtil, label = "fetch listing likes") {
                            favoritesRepository.fetchListingLikesIfNeeded(collectionPk = pk)
                        }
                    } catch (exception: RepositoryException) {
                        logError(TAG, "Failed to fetch listing like")
                    }
                }
            }
        }
    }

    private val noInternetMutable = MutableStateFlow(value = false)
    val noInternet = noInternetMutable.asStateFlow()

    /**
     * Calls observeLoggedIn on every read instead of caching the flow.
     */
    val loggedInFlow: StateFlow<Boolean> get() = appState.observeLoggedIn()

    /**
     * Fetches the first page, then fetches likes for each collection in the repository's current
     * data, one after another. The first failure skips the remaining collections and goes to the
     * catch block. The loading flag is reset in finally, so the refresh indicator never stays on
     * after an error.
     */
    private suspend fun loadShareableCollections(withErrorHandling: Boolean) {
        loadGate.executeOrSkip {
            loadingMutable.value = true
            try {
                retryUtil.retryWithLimits(label = "fetch shareable collection") {
                    shareableCollectionRepository.fetch()
                }
                shareableCollectionRepository.collectionFlow.first().data?.forEach {
                    retryUtil.retryWithLimits(label = "fetch likes for collection") {
                        favoritesRepository.fetchListingLikes(it.pk)
                    }
                }
            } catch (exception: RepositoryException) {
                // The no-internet state is used only for an IO failure while nothing has been
                // shown yet. Other failures, or IO failures when items already exist, raise an
                // alert only if the caller asked for error handling. The activation load passes
                // false, so it stays silent.
                if (exception.isIoCause() && shareableCollections.value == null) {
                    noInternetMutable.value = true
                } else if (withErrorHandling) {
                    infoAlertHelper.showError(exception.error)
                }
                logError(TAG, "Failed to load shareable collections / favorites", exception)
            } finally {
                loadingMutable.value = false
            }
        }
    }

    override suspend fun onActivate() {
        coroutineScope {
            // Null emissions are skipped by mapNotNull, so the loader only receives pk sets
            // derived from real lists.
            launch(defaultCoroutineDispatcher) {
                listingLoader.load(
                    shareableCollections
                        .mapNotNull {
                            it?.collectRelatedPks()
                        }
                )
            }

            // distinctUntilChanged skips identical lists, and collectLatest cancels an in-progress
            // like fetch when a new list arrives.
            launch(defaultCoroutineDispatcher) {
                shareableCollections
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collectLatest { shareableCollectionsItems ->
                        fetchLikesForCollectionsIfNeeded(shareableCollectionsItems)
                    }
            }

            // Each unfollow request is matched against the repository's current collection data,
            // and requests with an unknown pk are ignored. Because unfollow runs inside collect,
            // the next request waits until the snackbar and unfollow have finished.
            launch(defaultCoroutineDispatcher) {
                navigationHelper.observeResult(UnfollowRequest::class.java)
                    .collect { unfollowRequest ->
                        shareableCollectionRepository
                            .collectionFlow
                            .value
                            .data
                            ?.let { it.findByPk(unfollowRequest.shareableCollectionPk) }
                            ?.also { unfollow(collection = it) }
                    }
            }

            // The first load starts only after navigation completes. The enclosing coroutineScope
            // keeps onActivate suspended for as long as the collectors above run.
            navigationHelper.awaitCompletion()
            loadShareableCollections(withErrorHandling = false)
        }
    }

    fun navigateToListing(pk: Int) {
        navigationHelper.navigateTo(ShareableCollectionRoute(pk))
    }

    fun onLoginButtonClicked() {
        // If coroutineScope is null, the click does nothing.
        coroutineScope?.launch {
            navigationHelper.awaitEntryPoint(screenName = ScreenName.FavouritesScreen)
        }
    }

    fun onNoInternetRetryButtonClicked() {
        coroutineScope?.launch {
            // The flag is cleared before reloading so the load can set it again if the device is
            // still offline.
            noInternetMutable.value = false
            loadShareableCollections(withErrorHandling = true)
        }
    }

    fun onUnfollowButtonClicked(pk: Int) {
        // The collection is looked up synchronously, so an unknown pk returns before any coroutine
        // is launched.
        val favorite = shareableCollectionRepository.getCollection(pk) ?: return
        coroutineScope?.launch {
            unfollow(collection = favorite)
        }
    }

    /**
     * The unfollowed event is tracked before the undo prompt, so an undo records both the
     * unfollowed and the refollowed event. When logged out, the repository unfollow runs without a
     * prompt.
     */
    private suspend fun unfollow(collection: ShareableCollection) {
        analytics.track(ShareableFavoritesEvent.UnfollowedEvent)
        coroutineScope {
            likesFetcher.trackDeletionById(id = collection.pk) {
                if (appState.isLoggedIn()) {
                    try {
                        // Falls back to an ellipsis when the owner has no full name, so the
                        // message argument is never null.
                        val ownerName = collection.owner.fullName ?: "…"
                        val message = resources.getString(R.string.unfollowed_collection_message, ownerName)
                        val actionLabel = resources.getString(R.string.undo)
                        // Dismisses any visible snackbar first, because showSnackbar would
                        // otherwise wait behind it.
                        dialogState.currentSnackbarData?.dismiss()
                        val result = dialogState.showSnackbar(
                            message = message,
                            actionLabel = actionLabel,
                        )
                        // Undo returns from the tracked block before the repository call, so the
                        // collection stays followed. A dismissal or timeout falls through to the
                        // unfollow.
                        if (result == SnackbarResult.ActionPerformed) {
                            analytics.track(ShareableFavoritesEvent.RefollowedEvent)
                            return@trackDeletionById
                        }
                    } catch (cancellationException: CancellationException) {
                        // A cancelled snackbar still leads to the unfollow below.
                    }
                }
                try {
                    shareableCollectionRepository.unfollow(collection.pk)
                } catch (exception: RepositoryException) {
                    // The error alert is shown only if this coroutine is still active.
                    if (isActive) {
                        infoAlertHelper.showError(exception.error)
                    }
                }
            }
        }
    }

    override fun onPullToRefresh() {
        coroutineScope?.launch {
            // A user-triggered refresh passes true, so failures that do not lead to the
            // no-internet state are shown as alerts.
            loadShareableCollections(withErrorHandling = true)
        }
    }

    override fun onScrolledCloseToBottom() {
        coroutineScope?.launch {
            // Paging shares the load gate but leaves the loading flag alone, and its failures are
            // only logged.
            loadGate.executeOrSkip {
                try {
                    retryUtil.retryWithLimits(label = "fetch more shareable collections") {
                        shareableCollectionRepository.fetchMore()
                    }
                } catch (exception: RepositoryException) {
                    logError(
                        TAG,
                        "Failed to load more shareable collections",
                        exception,
                    )
                }
            }
        }
    }

    /**
     * The pull-to-refresh indicator follows the loading flag set by loadShareableCollections.
     */
    override fun visibleFlow(): StateFlow<Boolean> = loading

    companion object {
        private const val TAG = "ShareableCollectionsVM"
    }
}
