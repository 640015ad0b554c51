/*
 * Drives the listing details screen by exposing the listing, similar-listing ids,
 * application-thread presence, translation state and a load-failure flag as state flows, and by
 * turning user clicks into repository writes, navigation, analytics events and snackbars.
 * Construction reads the listing key from the saved state, marks the listing as seen, and starts
 * background jobs that wait for the first non-null listing to detect its description language and
 * to track the screen view. onActivate then loads the listing and fetches the application thread
 * in parallel, and skips both while the load-failed flag is set, which only the retry click
 * clears. The translation result and a hidden flag are kept apart and combined into one displayed
 * value, so a hidden translation can be shown again without translating twice.
 */
package listingdetails

import app.alert.InfoAlert
import analytics.events.Analytics
import analytics.events.ApplyForFlatEvents
import analytics.events.ListingDetailsEvents
import analytics.events.SubscriptionCreateEvent
import android.content.res.Resources
import androidx.compose.ui.res.stringResource
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import ch.bratator.android.AppState
import ch.bratator.android.MapDefaults
import ch.bratator.android.R
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.ApplicationThreadInfo
import ch.bratator.android.model.Circle
import ch.bratator.android.model.kilometers
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import ch.bratator.android.utils.TranslationUtil
import app.core.BratatorUrlsHandler
import app.core.HiddenForeverStore
import app.core.InfoAlertHelper
import app.core.LocaleManager
import app.core.ScreenName
import app.core.MarkdownFormatter
import app.core.NavigationHelper
import app.core.ProgressRunner
import app.core.urls
import app.core.logCriticalError
import app.core.logError
import app.core.logInfo
import app.core.retryWithLimits
import app.coroutines.emitOpenUrl
import app.coroutines.firstNotNull
import app.coroutines.isListingLiked
import app.coroutines.showError
import app.coroutines.toUri
import app.coroutines.toBounds
import extensions.withPrevious
import usecases.ListingLikeStatusChangedUseCase
import usecases.ShowOwnCollectionUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.repository.ApplicationThreadRepository
import app.repository.FavoritesRepository
import app.repository.ListingDetailRepository
import app.repository.SeenListingRepository
import app.repository.SimilarListingRepository
import app.repository.isIoCause
import app.navigation.ApplicationFormUriRoute
import app.navigation.DestinationIdNavigationRequest
import app.navigation.GarnoVioDestination
import app.navigation.ListingShareRouteById
import app.navigation.LoginNavigationRequest
import fenlavio.FenlaVioViewModel
import app.listing2.ListingTranslation
import app.listing2.ListingTranslation as TranslationResult
import app.listing.ListingSharer
import app.listing.TrackDetailScreenViewedUseCase
import app.common.LifeCycleAwareViewModel
import kotlin.time.Duration.Companion.seconds

/**
 * The default dispatcher runs the derived state flows and the background jobs, and the IO
 * dispatcher is used only to mark the listing as seen.
 */
class ListingDetailsVM(
    state: SavedStateHandle,
    listingSeenRepository: SeenListingRepository,
    private val navigationHelper: NavigationHelper,
    private val infoAlertHelper: InfoAlertHelper,
    private val analytics: Analytics,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val bratatorUrlsHandler: BratatorUrlsHandler,
    private val listingDetailRepository: ListingDetailRepository,
    private val similarListingRepository: SimilarListingRepository,
    private val favoritesRepository: FavoritesRepository,
    private val applicationThreadRepository: ApplicationThreadRepository,
    private val retryUtil: ProgressRunner,
    private val resources: Resources,
    private val hiddenForeverPreferences: HiddenForeverStore,
    private val shareListing: ListingSharer,
    private val showOwnCollection: ShowOwnCollectionUseCase,
    private val listingLikeStatusChanged: ListingLikeStatusChangedUseCase,
    private val localeUtil: LocaleManager,
    private val markdownUtil: MarkdownFormatter,
    private val translationUtil: TranslationUtil,
    private val trackDetailScreenViewed: TrackDetailScreenViewedUseCase,
    private val appState: AppState,
    private val defaultCoroutineDispatcher: CoroutineDispatcher,
    private val ioCoroutineDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    /**
     * Despite its name, this guards the similar-listings fetch: it is set on the first call to
     * loadSimilarListingsIfNeeded and never reset, so repeated visibility callbacks fetch at most
     * once per view model.
     */
    private var translatingFlagSet = false

    /**
     * Both saved-state keys must be present, because the !! throws during construction when either
     * is missing.
     */
    private val listingPk: Int = state.get<Int>("listingPk")!!
    /**
     * When true, loadListing always fetches from the repository instead of using loadIfStale.
     */
    val isPreview: Boolean = state.get<Boolean>("preview")!!

    /**
     * This snackbar host is shared by the favourites snackbars and the like-status use case, and
     * each favourites snackbar dismisses the current one first, so a new click replaces the old
     * message.
     */
    val dialogController = SnackbarHostState()

    /**
     * The base listing state flow. Updated whenever listing data is fetched.
     */
    val listingState: StateFlow<Listing?> = listingDetailRepository
        .observe(listingPk)
        .stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.WhileSubscribed(), null)

    /**
     * Language code of the detected language of the listing description (as a whole).
     */
    private val translatedDescription = MutableStateFlow<String?>(null)
    /**
     * Holds the app language's display name, or null when no translation is offered, and is
     * written once by the language check in init.
     */
    private val translatedTextState = MutableStateFlow<String?>(null)
    /**
     * The app language offered as translation target (NULL if no translation is offered).
     */
    val translatedDescriptionFlow: StateFlow<String?> = translatedTextState.asStateFlow()

    /**
     * The stored translation result (NULL if none). This is used to cache the translation result.
     */
    private val translationResultState = MutableStateFlow<TranslationResult?>(null)

    /**
     * Whether the translation has been hidden by the user.
     */
    private val translationHiddenState = MutableStateFlow(false)

    /**
     * The translation to display (NULL if none or hidden).
     */
    val translationFlow: StateFlow<TranslationResult?> = combine(
        translationResultState,
        translationHiddenState,
    ) { result, hidden ->
        if (hidden) null else result
    }.stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.WhileSubscribed(), null)

    /**
     * Whether translating the listing description.
     */
    private val translatingState = MutableStateFlow(false)
    /**
     * This is true from the start of a translation request until it finishes or fails, because the
     * finally block in onTranslateButtonClicked resets it.
     */
    val translatingFlow: StateFlow<Boolean> = translatingState.asStateFlow()

    /**
     * Whether the listing could not be loaded and no cached listing is available.
     */
    private val listingLoadFailedState = MutableStateFlow(false)
    /**
     * Only loadListing sets this, and while it is true onActivate returns without loading.
     */
    val listingLoadFailedFlow: StateFlow<Boolean> = listingLoadFailedState.asStateFlow()

    /**
     * Null thread infos are dropped, so collectors suspend until the repository holds an entry,
     * which openContactForm relies on after fetching.
     */
    private val applicationThreadFlow: Flow<ApplicationThreadInfo> =
        applicationThreadRepository.observeThreadInfo(listingPk).filterNotNull()

    /**
     * Whether the user tier has just been upgraded to priority.
     */
    val userTierUpgradedFlow: StateFlow<Boolean> = appState.getSubscription()
        .withPrevious()
        .distinctUntilChanged()
        .map { (previous, current) -> previous != null && !previous.isPriority() && current.isPriority() }
        .onEach { upgraded ->
            if (upgraded) {
                // This runs inside the flow for each true value, and because the flow is started
                // eagerly the event fires even when no UI is collecting it.
                trackFeatureDisplayed()
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * This is false until a thread info arrives, and true only when that info carries a thread
     * key.
     */
    val hasApplicationThreadFlow: StateFlow<Boolean> = applicationThreadFlow
        .map { it.applicationThreadPk != null }
        .stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.WhileSubscribed(), false)

    /**
     * The flow containing the ids of similar listings.
     */
    val similarListingsFlow: StateFlow<List<Int>?> = similarListingRepository
        .observeSimilarIds(listingPk)
        .stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.WhileSubscribed(), null)

    /**
     * The value is recomputed on every read from the current listing and subscription, so it stays
     * false until the listing has loaded.
     */
    val isPriorityPost: Boolean
        get() = isPriorityPostForCurrentUser()

    /**
     * The three coroutines started here run independently, so a failure or a wait in one does not
     * delay the others.
     */
    init {
        logInfo("ListingDetailsVM", "Listing details init")

        // Insert the listing into the "Seen listings" DB.
        viewModelScope.launch(ioCoroutineDispatcher) {
            // The listing is marked as seen whether or not its details ever load.
            listingSeenRepository.markSeen(listingPk)
        }

        // Determine if the description is not in the same language as the app
        viewModelScope.launch(defaultCoroutineDispatcher) {
            // This suspends until the repository emits a listing; collecting it here counts as a
            // subscriber, so the WhileSubscribed listing flow starts even before any UI collects
            // it.
            val listing = listingState.first { it != null }

            // Skip the task if no description found.
            val description = listing?.description ?: return@launch

            // When no language is identified, both translation flows stay null and no translation
            // is offered.
            val language = translationUtil.identifyLanguage(description)
                ?: return@launch
            val currentLanguage = localeUtil.currentLanguage

            // The detected language is stored even when no translation is offered, so the hide and
            // translate analytics events still have a source language.
            translatedDescription.value = language

            // Example: a description detected as "de" in an app set to "en", with both languages
            // supported, offers the app language's display name; a description already in "en", or
            // in an unsupported language, gives null.
            val textToTranslate = when {
                language == currentLanguage ||
                        !translationUtil.isSupportedLanguage(language) ||
                        !translationUtil.isSupportedLanguage(currentLanguage) -> null
                else -> localeUtil.languageDisplayName
            }

            translatedTextState.value = textToTranslate
        }

        // Track the screen view once the listing is available.
        viewModelScope.launch(defaultCoroutineDispatcher) {
            // firstNotNull suspends until a listing exists, so the view is tracked once per view
            // model, with loaded data.
            trackDetailScreenViewed(listingState.firstNotNull())
        }
    }

    private suspend fun fetchApplicationThread() {
        // This can throw RepositoryException, and each caller either ignores the failure or
        // reports it.
        applicationThreadRepository.fetch(listingPk)
    }

    private fun isPriorityPostForCurrentUser(): Boolean {
        val listing = listingState.value
        // A priority post counts only while the current subscription is not priority, so a
        // priority subscriber treats it as a normal post.
        return listing != null && listing.isPriorityPost() && !appState.getSubscription().value.isPriority()
    }

    private suspend fun loadListing() {
        try {
            retryUtil.retryWithLimits("fetch listing details") {
                when {
                    // A preview always refetches, while a normal view reloads only when the
                    // repository considers its copy stale.
                    isPreview -> listingDetailRepository.fetch(listingPk)
                    else -> listingDetailRepository.loadIfStale(listingPk)
                }
            }
        } catch (e: RepositoryException) {
            logCriticalError("ListingDetailsVM", "Failed to load listing details", e)

            // A non-IO failure shows the error and closes the screen; an IO failure with no cached
            // listing switches to the retry state; an IO failure while a cached listing is shown
            // runs one more limited retry round.
            if (!e.isIoCause()) {
                infoAlertHelper.showError(e.error)
                navigationHelper.popBackStack()
            } else if (listingState.value == null) {
                listingLoadFailedState.value = true
            } else {
                // That second round reports its own failure as an alert but leaves the screen and
                // the cached listing in place.
                tryLoadingListingDetails()
            }
        }
    }

    /** The listing load, for activeListingCoroutine. */
    internal suspend fun loadListingBridge() = loadListing()

    private suspend fun tryLoadingListingDetails() {
        try {
            retryUtil.retryWithLimits("re-fetch listing details") {
                listingDetailRepository.loadIfStale(listingPk)
            }
        } catch (e: RepositoryException) {
            logCriticalError("ListingDetailsVM", "Failed to load listing details", e)

            infoAlertHelper.showError(e.error)
        }
    }

    private fun loadSimilarListingsIfNeeded() {
        if (translatingFlagSet) return
        translatingFlagSet = true

        // A failure is only logged, and since the guard flag stays set, a failed fetch is not
        // repeated by later visibility callbacks.
        viewModelScope.launch(defaultCoroutineDispatcher) {
            try {
                logInfo("ListingDetailsVM", "Fetching similar listings for listingPk=$listingPk")
                retryUtil.retryWithLimits("fetch similar listings") {
                    similarListingRepository.fetch(listingPk)
                }
            } catch (e: RepositoryException) {
                logCriticalError("ListingDetailsVM", "Failed to load similar listings", e)
            }
        }
    }

    private suspend fun showAddedToFavoritesSnackbar() {
        val message = resources.getString(R.string.added_to_favorites)
        val actionLabel = resources.getString(R.string.show_favorites)
        dialogController.currentSnackbarData?.dismiss()
        // showSnackbar suspends until the snackbar is dismissed or its action is tapped, and only
        // tapping the action tracks the event and opens the user's collection.
        if (dialogController.showSnackbar(message, actionLabel) == SnackbarResult.ActionPerformed) {
            analytics.track(ListingDetailsEvents.ListingDetailsShowFavoritesEvent)
            showOwnCollection()
        }
    }

    private suspend fun showRemovedFromFavoritesSnackbar() {
        val message = resources.getString(R.string.removed_from_favorites)
        val actionLabel = resources.getString(R.string.undo)
        dialogController.currentSnackbarData?.dismiss()
        // Any result other than tapping undo ends the method here.
        if (dialogController.showSnackbar(message, actionLabel) != SnackbarResult.ActionPerformed) {
            return
        }

        // Undo: like the listing again.
        navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
        try {
            // Undo always restores LIKED, whatever status the listing had before it was removed.
            favoritesRepository.setLike(listingPk, LikeStatus.LIKED)
        } catch (e: RepositoryException) {
            // A failed undo is ignored.
        }
    }

    /**
     * Returning early while the load-failed flag is set keeps a screen that shows the retry UI
     * from loading again on every activation.
     */
    override suspend fun onActivate() {
        logInfo("ListingDetailsVM", "Listing details onActive")

        if (listingLoadFailedState.value) {
            return
        }

        // withContext suspends until both children finish, and the thread fetch's
        // RepositoryException is caught in its child so that it cannot cancel the sibling listing
        // load.
        withContext(defaultCoroutineDispatcher) {
            launch {
                loadListing()
            }
            launch {
                try {
                    fetchApplicationThread()
                } catch (e: RepositoryException) {
                    // The thread is fetched again when the contact button is clicked.
                }
            }
        }
    }

    fun onContactButtonClicked() {
        logInfo("ListingDetailsVM", "Contact button clicked")
        // The checks run in order: a logged-out user on a normal post goes to login; a priority
        // post for a non-priority user goes to GarnoVioDestination, logged in or not; every other
        // case opens the thread or the contact form.
        if (!appState.isLoggedIn() && !isPriorityPost) {
            navigationHelper.sendRequest(LoginNavigationRequest(ScreenName.ContactRequestScreen))
            return
        }
        if (isPriorityPost) {
            navigationHelper.navigate(GarnoVioDestination)
            return
        }
        openContactForm()
    }

    fun onSubmitUrlClicked() {
        // A missing submit URL and one that toUri cannot parse both end quietly, without tracking
        // or navigation.
        val submitUrl = listingState.value?.submitUrl ?: return
        val url = submitUrl.toUri() ?: return
        analytics.track(ListingDetailsEvents.ListingDetailsDirectApplyClickedEvent)
        navigationHelper.navigate(
            ApplicationFormUriRoute(url)
        )
    }

    fun onHideTranslationButtonClicked() {
        // coroutineScope is nullable, and when it is null the click does nothing.
        coroutineScope?.launch {
            logInfo("ListingDetailsVM", "Hide translation button clicked")
            // The hidden flag is set only once, so repeated clicks do not track again, and when no
            // source language was detected the event is skipped but the translation is still
            // hidden.
            if (translationHiddenState.value) return@launch

            translationHiddenState.value = true

            val language = translatedDescription.value ?: return@launch
            val currentLanguage = localeUtil.currentLanguage
            analytics.track(ListingDetailsEvents.ListingDetailsHideTranslationEvent(language, currentLanguage))
        }
    }

    fun onLikeButtonClicked() {
        viewModelScope.launch {
            navigationHelper.awaitEntryPoint(ScreenName.FavouritesScreen)
            // The liked state is read from the listing as it is once available, and it decides
            // whether this click removes or adds the like.
            val listing = listingState.firstNotNull()

            try {
                if (listing.isListingLiked()) {
                    // Passing null clears the like status, and the following snackbar offers undo.
                    favoritesRepository.setLike(listingPk, null)
                    showRemovedFromFavoritesSnackbar()
                } else {
                    analytics.track(ListingDetailsEvents.ListingDetailsListingLikedEvent)
                    favoritesRepository.setLike(listingPk, LikeStatus.LIKED)
                    showAddedToFavoritesSnackbar()
                }
            } catch (e: RepositoryException) {
                // A failed like change is ignored.
            }
        }
    }

    fun onListingLikeStatusChanged(changedListingPk: Int, oldStatus: LikeStatus?, newStatus: LikeStatus?) {
        viewModelScope.launch {
            // The use case gets the shared snackbar host, so its messages replace or queue with
            // this screen's own snackbars.
            listingLikeStatusChanged(
                dialogController,
                changedListingPk,
                oldStatus,
                newStatus,
            )
        }
    }

    fun onTplusCountdownClicked() {
        analytics.track(
            "pdp_interaction",
            mapOf(
                "h_event_action_007" to "goTo_tplusLandingPage",
                "h_event_label_008" to "countdown_link",
                "h_clientside_timestamp_013" to System.currentTimeMillis(),
            )
        )
        // The countdown click tracks its interaction event before opening the priority URL.
        navigationHelper.emitOpenUrl(urls.priorityUrl, true)
    }

    fun onRetryButtonClicked() {
        // coroutineScope may be null, in which case the retry click does nothing. The failed flag is
        // cleared before loading so the retry UI hides while the request runs.
        coroutineScope?.launch(defaultCoroutineDispatcher) {
            listingLoadFailedState.value = false
            loadListing()
        }
    }

    fun onSimilarListingsVisible() {
        loadSimilarListingsIfNeeded()
    }

    /**
     * Invoked when the user clicks on the "Share" button to share the current listing's URL.
     */
    fun onShareButtonClicked() {
        viewModelScope.launch {
            // if the popup for sharing is not hidden, show it
            if (!hiddenForeverPreferences.isHidden("listing-share-popup")) {
                analytics.track(ListingDetailsEvents.ListingDetailsShareEvent)
                navigationHelper.navigate(ListingShareRouteById(listingPk))
                return@launch
            }

            // otherwise, directly share the listing
            val listing = listingState.firstNotNull()
            shareListing.shareListing(listing)
        }
    }

    fun onSubscribeClicked() {
        analytics.track(SubscriptionCreateEvent.TapFromListingEvent)
        // A subscribe click logs the event and starts the subscription editor coordinator on the
        // listing's area: its surroundings, named after its city, for its offer type.
        val listing = listingState.value ?: return
        // Example: a listing with a coordinate sets the bounds to a circle of 2 km radius around
        // it, while one without a coordinate leaves the coordinator's earlier bounds as they were;
        // a missing city gives an empty name, and the filters are the defaults limited to the
        // listing's offer type.
        listing.coordinate?.let { fenlaVioCoordinator.bounds = Circle(radius = 2.kilometers, center = it).toBounds() }
        fenlaVioCoordinator.defaultName = listing.city.orEmpty()
        fenlaVioCoordinator.defaultFilters = MapDefaults.defaultFilters.copy(offerTypes = listOf(listing.offerType))
        // Starting comes last, so the coordinator already holds the bounds, name and filters set
        // above.
        fenlaVioCoordinator.startCreatingSubscription()
    }

    fun onTranslateButtonClicked() {
        coroutineScope?.launch {
            logInfo("ListingDetailsVM", "Translate button clicked")
            // Both the listing and a detected language are required, and the click is tracked
            // before the cache check, so reopening a cached translation is tracked too.
            val listing = listingState.value ?: return@launch
            val language = translatedDescription.value ?: return@launch

            // Reports the translation click event
            val currentLanguage = localeUtil.currentLanguage
            analytics.track(ListingDetailsEvents.ListingDetailsTranslateEvent(language, currentLanguage))

            // A cached result is reused by clearing the hidden flag, so after one success the
            // translation service is not called again by this view model.
            if (translationResultState.value != null) {
                translationHiddenState.value = false
                return@launch
            }

            translatingState.value = true

            try {
                // Perform the translation
                withTimeout(20.seconds) {
                    translationResultState.value = ListingTranslation(
                        listing.descriptionTitle?.let { translationUtil.translate(it, language, currentLanguage) },
                        listing.description?.let { markdownUtil.toPlainText(it) }
                            ?.let { translationUtil.translate(it, language, currentLanguage) },
                    )
                }
            } // report translation exception and show error message
            catch (e: TimeoutCancellationException) {
                logError("ListingDetailsVM", "Failed to translate", e)
                // A timeout and a translation failure show different alerts, and because the
                // result stays null the next click tries again.
                infoAlertHelper.showAlert(InfoAlert({ stringResource(R.string.translation_timeout) }))
            } catch (e: TranslationUtil.TranslationException) {
                logError("ListingDetailsVM", "Failed to translate", e)
                infoAlertHelper.showAlert(InfoAlert({ stringResource(R.string.translation_failed) }))
            } finally {
                // The flag is reset on success, on both caught failures, and on any other
                // exception or cancellation.
                translatingState.value = false
            }
        }
    }

    private fun trackFeatureDisplayed() {
        // Called from userTierUpgradedFlow each time the subscription changes from non-priority to
        // priority.
        analytics.track(
            "feature_displayed",
            mapOf(
                "h_event_action_007" to "welcome_tplus_subscription",
                "h_event_label_008" to "tenantPlus_trial_contactForm",
                "h_clientside_timestamp_013" to System.currentTimeMillis(),
            )
        )
    }

    /**
     * Opens the application thread if there is one, otherwise the contact form.
     */
    private fun openContactForm() {
        viewModelScope.launch {
            /*
             * If the thread info is not yet cached, fetch it and return if that fails.
             */
            if (applicationThreadRepository.getThreadInfo(listingPk) == null) {
                try {
                    fetchApplicationThread()
                } catch (e: RepositoryException) {
                    logCriticalError(
                        "ListingDetailsVM",
                        "Failed to load application thread pk after clicking on Contact button",
                        e,
                    )
                    infoAlertHelper.showError(e.error)
                    return@launch
                }
            }

            /*
             * If a thread pk is available, navigate to it.
             */
            val threadInfo = applicationThreadFlow.firstOrNull { true }!!
            val applicationThreadPk = threadInfo.applicationThreadPk
            if (applicationThreadPk != null) {
                // An existing application thread is opened through its detail URL instead of the
                // contact form.
                bratatorUrlsHandler.handleUrl(urls.applicationDetailUrl(applicationThreadPk))
                return@launch
            }

            /*
             * Otherwise, navigate to the contact form.
             */
            analytics.track(ApplyForFlatEvents.ApplyForFlatStartedEvent)
            // With no thread yet, the apply-started event is tracked and navigation goes to the
            // contact form for this listing.
            navigationHelper.navigate(DestinationIdNavigationRequest(listingPk))
        }
    }

    companion object
}
