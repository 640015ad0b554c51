/*
 * View model for a screen showing the liked listings of one shareable collection. It reads the
 * collection pk, an optional share token and an open-share flag from saved state. With a token it
 * follows the collection, and without one it fetches it; either way it then fetches the listing
 * likes. The likes observed from favoritesRepository become listingsState's data, and that list's
 * pks drive listingLoader. The toolbar and ownership flags combine the observed collection with
 * the current user pk, while user actions call the repositories in viewModelScope.
 */
package favorites2

import android.content.res.Resources
import android.net.Uri
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.bratator.android.AppState
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ReactionType
import ch.bratator.android.model.ShareableCollection
import app.navigation.ListingDetailsDestination
import app.coroutines.listingPks
import app.coroutines.mapState
import app.coroutines.showError
import app.coroutines.userPkFlow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import app.common.ListingLoader
import app.alert.InfoAlert
import loading.hasData
import loading.load
import loading.mutableDataStateFlow
import loading.setData
import app.repository.AuthUserRepository
import app.repository.FavoritesRepository
import app.repository.ShareableCollectionRepository
import app.repository.isIoCause
import sharing.ToolbarState
import sharing.UnfollowRequest
import analytics.events.Analytics
import analytics.events.ShareableFavoritesEvent
import app.ui.components.PullToRefreshController
import app.core.HiddenForeverStore
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.RetryUtil
import app.core.ScreenName
import app.core.SingleExecutionMonitor
import app.core.logError
import app.core.retryWithLimits
import app.core.urls
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The viewmodel for a shareable collection that shows all listings
 */
class ShareableCollectionVM(
    state: SavedStateHandle,
    private val shareableCollectionRepository: ShareableCollectionRepository,
    private val favoritesRepository: FavoritesRepository,
    private val listingLoader: ListingLoader,
    authUserRepository: AuthUserRepository,
    private val infoAlertHelper: InfoAlertHelper,
    private val navigationHelper: NavigationHelper,
    private val appState: AppState,
    private val analytics: Analytics,
    private val retryUtil: RetryUtil,
    private val hiddenForeverPreferences: HiddenForeverStore,
    private val resources: Resources,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel(), PullToRefreshController {

    /**
     * The key must be present in saved state; the `!!` throws during construction if it is
     * missing.
     */
    val shareableCollectionPk: Int = state.get<Int>("shareableCollectionPk")!!

    /**
     * A non-null token changes loading from a plain fetch to a follow, and is also the only way
     * shareUri gets a value.
     */
    private val shareToken: String? = state.get<String>("shareToken")

    /**
     * The URI for sharing this shareable collection
     */
    val shareUri: Uri? = if (shareToken != null) {
        // Built only when a share token is present; without one, shareUri stays null.
        urls.favoriteShareUrl(shareableCollectionPk, shareToken)
    } else {
        null
    }

    /**
     * Whether the share options should be opened immediately, this needs to be toggled to false after
     */
    var openShareOptions: Boolean = state.get<Boolean>("openShareOptions")!!
        /**
         * The setter is private, and init resets the value to false three seconds after
         * construction, so a screen that reads it later will not reopen the options.
         */
        private set

    val snackbarHostState = SnackbarHostState()

    /**
     * Carries the pk of a listing whose like change was undone. It has no replay, so an emission
     * made while nothing collects is lost.
     */
    private val scrollEventFlow = MutableSharedFlow<Int>()

    val scrollPosition: SharedFlow<Int> = scrollEventFlow.asSharedFlow()

    /**
     * Its data is written by the observeLikes collector in init. Its loading flag comes from load
     * in loadShareableCollection.
     */
    private val listingsState = mutableDataStateFlow<List<ListingLike>>()

    /**
     * Returned by visibleFlow, so the pull-to-refresh indicator follows the collection load.
     */
    private val isLoadingListings = listingsState.mapState { it.isLoading }

    /**
     * The shareable collection, null until loaded
     */
    private val collection: StateFlow<ShareableCollection?> = shareableCollectionRepository.observe(shareableCollectionPk)
        .stateIn(
            viewModelScope + defaultDispatcher,
            SharingStarted.WhileSubscribed(),
            null,
        )

    val listings: StateFlow<List<ListingLike>?> = listingsState.mapState { it.data }

    /**
     * Stays null until the collection has been observed. For example, with owner pk 7 and user pk
     * 7, isMine is true, there is no owner name and the button is SHARE. With user pk 9 and a
     * logged-in app state, the owner's name is shown and the button is UNFOLLOW. When logged out,
     * there is no button.
     */
    val toolbarState: StateFlow<ToolbarState?> = combine(
        collection,
        authUserRepository.userPkFlow(),
    ) { shareableCollection, currentUserPk ->
        if (shareableCollection == null) {
            return@combine null
        }

        // A missing user pk never counts as the owner.
        val isMine = currentUserPk != null &&
            shareableCollection.owner.pk == currentUserPk

        ToolbarState(
            isMine = isMine,
            ownerName = if (isMine) {
                null
            } else {
                shareableCollection.owner.fullName
            },
            button = when {
                isMine -> ToolbarState.ToolbarButton.SHARE
                // isLoggedIn is read only when one of the combined flows emits, so a later login
                // alone does not update the button.
                appState.isLoggedIn() -> ToolbarState.ToolbarButton.UNFOLLOW
                else -> null
            },
        )
    }.stateIn(
        viewModelScope + defaultDispatcher,
        SharingStarted.WhileSubscribed(),
        null,
    )

    /**
     * Compares the owner pk with the user pk directly and starts as false until the combined flows
     * emit.
     */
    val isOwnCollection: StateFlow<Boolean> = authUserRepository.userPkFlow().combine(
        collection,
    ) { currentUserPk, shareableCollection ->
        shareableCollection?.owner?.pk == currentUserPk
    }.stateIn(
        viewModelScope + defaultDispatcher,
        SharingStarted.WhileSubscribed(),
        false,
    )

    /**
     * Set only by an IO failure that happens while there is no data yet, and cleared by
     * onRetryClicked.
     */
    private val loadErrorState = MutableStateFlow(false)

    val showLoadError: StateFlow<Boolean> = loadErrorState.asStateFlow()

    /**
     * Starts from the persistent hidden store, so once the promo is dismissed it stays hidden in
     * later instances.
     */
    private val reactionPromoState = MutableStateFlow(
        !hiddenForeverPreferences.isHidden("reactions-promotion"),
    )
    val showReactionPromo: StateFlow<Boolean> = reactionPromoState.asStateFlow()

    init {
        if (!appState.isLoggedIn()) {
            analytics.track(ShareableFavoritesEvent.LoginNeededEvent)
        }

        loadShareableCollection(isRetry = false)

        viewModelScope.launch(defaultDispatcher) {
            // mapNotNull skips states without data, so listingLoader receives only lists of pks
            // from loaded likes.
            listingLoader.load(listingsState.mapNotNull { it.data?.listingPks() })
        }

        viewModelScope.launch(defaultDispatcher) {
            // Every emission replaces listingsState's data, so repository changes such as restored
            // likes or reactions reach the list through this path.
            favoritesRepository.observeLikes(shareableCollectionPk).collect(listingsState::setData)
        }

        viewModelScope.launch {
            delay(3.seconds)
            openShareOptions = false
        }
    }

    /**
     * Declared after init but used only by onReactionClicked, so it is initialised before any
     * click can reach it.
     */
    private val reactionQueue = SingleExecutionMonitor()

    /**
     * isRetry decides only whether errors other than access and IO errors are shown to the user.
     * The first load only logs them.
     */
    private fun loadShareableCollection(isRetry: Boolean) {
        viewModelScope.launch {
            // No request is made until navigationHelper reports that it is ready.
            navigationHelper.awaitReady()
            try {
                listingsState.load {
                    if (shareToken == null) {
                        retryUtil.retryWithLimits("fetch shareable collection") {
                            shareableCollectionRepository.fetch(shareableCollectionPk)
                        }
                    } else {
                        retryUtil.retryWithLimits("follow shareable collection") {
                            shareableCollectionRepository.follow(shareableCollectionPk, shareToken)
                        }
                        // Tracked only after the follow succeeds, because a failed retry throws
                        // past this line.
                        analytics.track(ShareableFavoritesEvent.FollowedFromLinkEvent)
                    }
                    // Runs after the collection step on both paths. A failure in either step skips
                    // the rest and lands in the catch.
                    retryUtil.retryWithLimits("fetch likes for collection") {
                        favoritesRepository.fetchListingLikes(shareableCollectionPk)
                    }
                }
            } catch (e: RepositoryException) {
                logError("ShareableCollectionVM", "Failed to load shareable collection", e)

                // For example, if a first load gets a server error while likes are already
                // present, the error is only logged. The same error on pull-to-refresh shows an
                // alert. Permission and not-found errors always close the screen.
                when {
                    e.error.hasErrorCode("permission_denied") ||
                        e.error.hasErrorCode("not_found") -> {
                        infoAlertHelper.showAlert(
                            InfoAlert(titleProvider = { stringResource(R.string.shareable_collection_unavailable) }),
                        )
                        navigationHelper.navigateBack()
                    }

                    // only show the error screen when there is nothing to display yet
                    e.isIoCause() && !listingsState.hasData() -> {
                        loadErrorState.value = true
                    }

                    else -> {
                        if (isRetry) {
                            infoAlertHelper.showError(e.error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Navigates to the details page of a listing when it was clicked
     */
    fun openListing(listingPk: Int, resultNum: Int) {
        navigationHelper.navigate(ListingDetailsDestination(listingPk, resultNum))
    }

    /**
     * Shows a snackbar for a changed like status and restores the old status when its action is used
     */
    fun onListingLikeStatusChanged(listingPk: Int, oldLikeStatus: LikeStatus?, newLikeStatus: LikeStatus?) {
        // Only two changes produce a snackbar: any change to LIKED, which is also tracked, and
        // LIKED to null. Every other change returns without showing anything.
        val messageResourceId = when {
            newLikeStatus == LikeStatus.LIKED -> {
                analytics.track(ShareableFavoritesEvent.ListingLikedEvent)
                R.string.favorite_liked_text
            }

            newLikeStatus == null && oldLikeStatus == LikeStatus.LIKED -> {
                R.string.favorite_unliked_text
            }

            else -> {
                return
            }
        }

        viewModelScope.launch {
            val message = resources.getString(messageResourceId)
            val title = resources.getString(R.string.actions)

            // showSnackbar waits for any snackbar already showing, so dismissing it first lets the
            // new message replace the old one instead of queueing.
            snackbarHostState.currentSnackbarData?.dismiss()
            val result = snackbarHostState.showSnackbar(message, title)
            // The old status, which may be null, is restored only when the action is tapped, not
            // when the snackbar times out.
            if (result == SnackbarResult.ActionPerformed) {
                navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)

                try {
                    favoritesRepository.setLike(listingPk, oldLikeStatus)

                    // The scroll event is emitted half a second after the restore, and only if
                    // setLike did not throw.
                    delay(500.milliseconds)
                    scrollEventFlow.emit(listingPk)
                } catch (e: RepositoryException) {
                    // a failed restore is ignored
                }
            }
        }
    }

    /**
     * Opens the login or signup page
     */
    fun onLoginButtonClicked() {
        // Awaiting the entry point is the whole of this handler.
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
        }
    }

    /**
     * Retry loading the shareable collection
     */
    fun onRetryClicked() {
        // Hides the error screen before reloading. Passing true means later non-IO failures are
        // shown as alerts.
        loadErrorState.value = false
        loadShareableCollection(true)
    }

    /**
     * Tracks open in browser click
     */
    fun onOpenInBrowserClicked() {
        analytics.track(ShareableFavoritesEvent.OpenInBrowserEvent)
    }

    /**
     * Dismisses the reaction promo and remembers that it was hidden
     */
    fun dismissReactionPromo() {
        reactionPromoState.value = false
        hiddenForeverPreferences.hide("reactions-promotion")
    }

    /**
     * Toggles a reaction on a listing and makes the API call
     */
    fun onReactionClicked(likePk: Int, type: ReactionType) {
        viewModelScope.launch {
            reactionQueue.execute {
                // Without loaded data, the click is ignored.
                val listings = listingsState.value.data ?: return@execute

                // Listings are matched by their like pk; an unknown pk does nothing.
                val likeObj = listings.find { it.likePk == likePk } ?: return@execute

                // Tracked for every click on a known like, including clicks that remove a
                // reaction.
                analytics.track(ShareableFavoritesEvent.ReactedEvent)

                val currentReaction = likeObj.ownReaction?.reactionType
                // A toggle: clicking the type that is already set sends null, which removes it.
                // Clicking any other type sends that type.
                val newReaction = when (type) {
                    currentReaction -> null
                    else -> type
                }

                try {
                    // listingsState is not changed here; the new reaction can only reach the list
                    // through the observeLikes collector.
                    favoritesRepository.setReaction(
                        shareableCollectionPk,
                        likePk,
                        newReaction,
                    )
                } catch (e: RepositoryException) {
                    infoAlertHelper.showError(e.error)
                }
            }
        }
    }

    /**
     * Navigates back with an unfollow request for this collection
     */
    fun onShareButtonClicked() {
        // This opens no share options; it pops the screen and passes an UnfollowRequest for this
        // collection's pk back as the result.
        navigationHelper.navigateBack(
            result = UnfollowRequest(shareableCollectionPk),
        )
    }

    /**
     * Reloads the shareable collection
     */
    override fun onPullToRefresh() {
        // Reloads with isRetry set, so failures that do not close the screen or show the error
        // screen appear as alerts.
        loadShareableCollection(true)
    }

    /**
     * Loads more liked listings of the collection
     */
    override fun onScrolledCloseToBottom() {
        viewModelScope.launch {
            try {
                // A failure is only logged, with no retry and no message to the user.
                favoritesRepository.fetchMoreListingLikes(shareableCollectionPk)
            } catch (e: RepositoryException) {
                logError("ShareableCollectionVM", "Failed to load more favorites", e)
            }
        }
    }

    companion object {}

    /**
     * True while loadShareableCollection's load is running, taken from listingsState's loading
     * flag.
     */
    override fun visibleFlow(): StateFlow<Boolean> = isLoadingListings
}
