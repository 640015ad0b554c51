/*
 * Keeps the search area, filters and search text for the map and the list, and saves the text and
 * filters to preferences whenever a search is applied. Three sources move the search: searches
 * handed back through navigation, place search requests from AppState, and bounds reported by the
 * map. The first two go through applySearch, which also moves the camera, while a bounds change
 * only reloads. The editors get the current state through SearchStateHolder and FenlaVioViewModel,
 * and a refresh goes out through a replaying shared flow.
 */
package search

import analytics.events.Analytics
import analytics.events.SearchEvents
import androidx.compose.material.SnackbarHostState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NavigationHelper
import app.core.PlaceLookup
import app.core.Preferences
import app.core.observeResult
import app.core.urls
import app.coroutines.emitOpenUrl
import app.map.ListingInteraction
import app.map.MapMovementSource
import app.map.ResultsViewMode
import app.map.SearchParams
import app.navigation.NotificationsNavigationRequest
import app.navigation.SearchEvent
import app.repository.FeedItemRepository
import app.repository.SeenListingRepository
import app.searchfilters.SearchStateHolder
import ch.bratator.android.AppState
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.PlaceSearchRequest
import ch.bratator.android.model.Search
import fenlavio.FenlaVioViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import usecases.ListingLikeStatusChangedUseCase

/**
 * The search tab: the current area and filters, shared by the map and the list, the search bar
 * text, the notifications badge, and the hand-over to the place and filter editor and to the
 * alert editor.
 */
class SearchViewModel(
    private val searchStateHolder: SearchStateHolder,
    private val appPreferences: Preferences,
    private val navigationHelper: NavigationHelper,
    private val feedItemRepository: FeedItemRepository,
    private val listingSeenRepository: SeenListingRepository,
    private val listingLikeStatusChanged: ListingLikeStatusChangedUseCase,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val analytics: Analytics,
    private val appState: AppState,
    private val placeLookup: PlaceLookup,
) : ViewModel() {

    /**
     * Also handed to the like-status use case, which gets it to show its messages.
     */
    val snackbarHostState = SnackbarHostState()

    /**
     * Saved filters win over the defaults. The bounds always start at the default area, since this
     * class never saves them.
     */
    private var filters = appPreferences.searchFilters ?: MapDefaults.defaultFilters
    private var currentBounds: Bounds = MapDefaults.defaultBounds

    /**
     * Starts from the saved search bar text.
     */
    private val searchTextState = MutableStateFlow(appPreferences.searchBarText)
    val searchText: StateFlow<String> = searchTextState.asStateFlow()

    val hasUnreadNotifications: StateFlow<Boolean> = feedItemRepository.observeHasNewItems

    // The list reports the listings a user scrolls past as viewed.
    val listBanner: StateFlow<MapMovementSource> = MutableStateFlow(MapMovementSource.SCROLLING).asStateFlow()

    // Bounds and filters the map and the list load their pins for
    private val listingsStateFlow = MutableStateFlow<SearchParams?>(SearchParams(currentBounds, filters))
    val listingsState: StateFlow<SearchParams?> = listingsStateFlow.asStateFlow()

    // The area the map camera moves to; set when a search is confirmed in the editor
    private val boundsState = MutableStateFlow<Bounds?>(null)
    /**
     * Null until the first applied search, so the camera isn't moved on open; map panning never
     * sets it.
     */
    val bounds: StateFlow<Bounds?> = boundsState.asStateFlow()

    private val showNoInternetErrorState = MutableStateFlow(false)
    val showNoInternetError: StateFlow<Boolean> = showNoInternetErrorState.asStateFlow()

    // Keeps the last refresh: while the no-internet screen shows, neither the list nor the map
    // collects, and Retry's refresh reaches them once they are composed again.
    private val refreshChannel = MutableSharedFlow<Unit>(replay = 1)
    val refreshEvents = refreshChannel.asSharedFlow()

    /**
     * Read from preferences on each access, not cached here.
     */
    val viewMode: ResultsViewMode
        get() = appPreferences.listMode

    init {
        // Collects for the life of the view model and applies each search handed back through
        // navigation.
        viewModelScope.launch {
            navigationHelper.observeResult<SearchEvent>().collect { applySearch(it.search) }
        }
        // A search link (BratatorUrlsHandler) moves the search to its area, or to the place it names.
        viewModelScope.launch {
            // A bounds request keeps the current text and filters. A name request takes the first
            // address found; if the lookup throws or finds nothing, the request is dropped and the
            // search stays as it was.
            appState.getPlaceSearchRequests().collect { request ->
                when (request) {
                    is PlaceSearchRequest.ByBounds -> applySearch(Search(searchTextState.value, request.bounds, filters))
                    is PlaceSearchRequest.ByName -> runCatching { placeLookup.searchAddresses(request.query) }.getOrNull()
                        ?.firstOrNull()?.let { applySearch(Search(it.shortName, it.bounds.visibleBounds, filters)) }
                }
            }
        }
    }

    /**
     * Text and filters are stored first. Then the bounds go to both the camera flow and the pins
     * flow, so listingsState always pairs the new bounds with the new filters.
     */
    private fun applySearch(search: Search) {
        searchTextState.value = search.name
        appPreferences.setSearchBarText(search.name)
        filters = search.filters
        appPreferences.setSearchFilters(search.filters)
        currentBounds = search.bounds
        boundsState.value = search.bounds
        listingsStateFlow.value = SearchParams(search.bounds, search.filters)
    }

    /**
     * Map movement only updates the pins query. It leaves boundsState alone, so the camera is not
     * told to move.
     */
    fun onBoundsChanged(bounds: Bounds) {
        currentBounds = bounds
        listingsStateFlow.value = SearchParams(bounds, filters)
    }

    fun onViewModeChanged(mode: ResultsViewMode) {
        // The mode is stored first, so viewMode reads the new value at once; then one switch event
        // is reported.
        appPreferences.setListMode(mode)
        analytics.trackEvent(
            when (mode) {
                ResultsViewMode.MAP -> SearchEvents.SearchSwitchModeToMapEvent
                ResultsViewMode.LIST -> SearchEvents.SearchSwitchModeToListEvent
            }
        )
    }

    // The place search opens with its text field active; the filter button opens the filters.
    fun onLocationSearchBarClicked() {
        searchStateHolder.updateSearch(searchTextState.value, currentBounds, filters, true)
    }

    fun onFilterButtonClicked() {
        searchStateHolder.updateSearch(searchTextState.value, currentBounds, filters, false)
    }

    fun onNotificationsClicked() {
        navigationHelper.sendRequest(NotificationsNavigationRequest)
    }

    fun onSubscriptionButtonClicked() {
        // The alert editor's area, filters and name are set before startCreatingSubscription is
        // called.
        fenlaVioCoordinator.bounds = currentBounds
        fenlaVioCoordinator.defaultFilters = filters
        fenlaVioCoordinator.defaultName = searchTextState.value
        fenlaVioCoordinator.startCreatingSubscription()
    }

    fun onLearnMorePriorityClicked() {
        navigationHelper.emitOpenUrl(urls.priorityUrl)
    }

    fun onListingLikeStatusChanged(pk: Int, oldStatus: LikeStatus?, newStatus: LikeStatus?) {
        // A cleared status (null) tracks nothing, but the use case below still runs for it.
        when (newStatus) {
            LikeStatus.LIKED -> analytics.trackEvent(SearchEvents.SearchListingLikedEvent)
            LikeStatus.DISLIKED -> analytics.trackEvent(SearchEvents.SearchListingDislikedEvent)
            null -> Unit
        }
        // Launched because the use case suspends; its trailing lambda sends the show-favorites
        // event when the use case calls it.
        viewModelScope.launch {
            listingLikeStatusChanged(snackbarHostState, pk, oldStatus, newStatus) {
                analytics.trackEvent(SearchEvents.SearchShowFavoritesEvent)
            }
        }
    }

    fun onListingInteracted(pk: Int, interaction: ListingInteraction) {
        // Any interaction marks the listing as seen.
        listingSeenRepository.markSeen(pk)
    }

    fun onRefresh() {
        // Launched because emit suspends.
        viewModelScope.launch { refreshChannel.emit(Unit) }
    }

    fun onNoInternetErrorOccurred() {
        showNoInternetErrorState.value = true
    }

    fun onRetryButtonClicked() {
        // The error flag is cleared before the refresh, so the list and map are composed again and
        // collect the replayed refresh.
        showNoInternetErrorState.value = false
        onRefresh()
    }
}
