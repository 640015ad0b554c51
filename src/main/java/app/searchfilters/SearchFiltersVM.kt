/*
 * Holds the editable state of a search-filters screen (bounds, name, filters, loading flag, saved
 * last searches and a result count) in state flows seeded from the SearchStateHolder and
 * preferences. An init-time collector watches filters and bounds together and recomputes the count
 * whenever either changes. Choosing a place, a saved search or the default place overwrites bounds
 * and name and hides loading. Confirming builds a Search from the current values, merges it into
 * the saved last searches and navigates back with it as the result.
 */
package app.searchfilters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.Analytics
import analytics.events.FancySearchEvents
import app.core.NavigationHelper
import app.core.PlaceLookup
import app.core.Preferences
import app.coroutines.combinePair
import app.coroutines.withSlowAction
import app.navigation.SearchEvent
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.PinOrdering
import ch.bratator.android.model.PinQueryParams
import ch.bratator.android.model.Place
import ch.bratator.android.model.Search
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import search.visibleBounds
import searchfilters.GetSearchResultCountUseCase
import searchfilters.SearchListMerger
import kotlin.time.Duration.Companion.milliseconds

class SearchFiltersVM(
    searchFiltersCoordinator: SearchStateHolder,
    private val getSearchResultCount: GetSearchResultCountUseCase,
    private val updateLastSearches: SearchListMerger,
    private val appPreferences: Preferences,
    private val analytics: Analytics,
    private val navigationHelper: NavigationHelper,
    private val placeLookup: PlaceLookup,
) : ViewModel() {

    /**
     * Read once at construction, so this instance keeps using this ordering for every count even
     * if the preference changes later.
     */
    private val pinOrdering: PinOrdering = appPreferences.searchOrder

    private val boundsState =
        MutableStateFlow(searchFiltersCoordinator.bounds)
    private val shortNameState = MutableStateFlow(
        searchFiltersCoordinator.searchText,
    )
    val shortNameFlow = shortNameState.asStateFlow()

    private val loadingState = MutableStateFlow(searchFiltersCoordinator.searchActive)
    val loadingFlow = loadingState.asStateFlow()

    private val lastSearchesState = MutableStateFlow(appPreferences.lastSearches)
    val lastSearchesFlow = lastSearchesState.asStateFlow()

    // null until the first count arrives, "?" when the count could not be loaded
    private val resultCountState = MutableStateFlow<String?>(null)
    val resultCountFlow = resultCountState.asStateFlow()

    private val filtersState = MutableStateFlow(searchFiltersCoordinator.filters)
    /**
     * This is the holder's value at construction, not filtersState, so it does not reflect later
     * setFilters calls.
     */
    val filters = searchFiltersCoordinator.filters

    init {
        viewModelScope.launch {
            // Runs in viewModelScope, so counting stops when the view model is cleared; setFilters
            // and every bounds change feed this collector.
            combinePair(filtersState, boundsState).collect { (filters, bounds) ->
                updateResultCount(filters, bounds)
            }
        }
        analytics.trackEvent(FancySearchEvents.FancySearchOpenEvent)
    }

    private suspend fun updateResultCount(filters: Filters, bounds: Bounds) {
        val resultCountStr =
            withSlowAction(250.milliseconds.inWholeMilliseconds, {
                // The placeholder replaces only a count that is already shown, so on first load
                // the value stays null rather than becoming "…".
                if (resultCountState.value != null) {
                    // get instant feedback
                    resultCountState.emit("…")
                }
            }) {
                // The query is capped at 500 pins and uses the ordering captured at construction.
                getSearchResultCount(
                    PinQueryParams(
                        maxCount = 500,
                        bounds = bounds,
                        filters = filters,
                        ordering = pinOrdering,
                    ),
                )
            }
        // A null result from the count call is shown as "?", matching the contract on
        // resultCountState.
        resultCountState.emit(resultCountStr ?: "?")
    }

    /**
     * Takes a snapshot of the current name, bounds and filters at the moment of confirming.
     */
    private fun buildSearch(): Search {
        return Search(
            name = shortNameFlow.value,
            bounds = boundsState.value,
            filters = filtersState.value,
        )
    }

    fun onSearchSelected(search: Search) {
        analytics.trackEvent(FancySearchEvents.FancySearchSelectLastSearchEvent)
        // A saved search is restored as stored: its bounds are already visibleBounds, and any
        // loading indicator is hidden.
        boundsState.value = search.bounds
        shortNameState.value = search.name
        hideLoading()
    }

    fun applyPlace(place: Place) {
        // Place bounds are converted with visibleBounds, unlike saved searches, whose bounds are
        // used unchanged.
        boundsState.value = place.bounds.visibleBounds
        shortNameState.value = place.shortName
        hideLoading()
    }

    fun onUseCurrentLocation() {
        analytics.trackEvent(FancySearchEvents.FancySearchResetEvent)
        // Logs a reset event, then applies the default place just like a picked place.
        applyPlace(placeLookup.defaultPlace())
    }

    fun showLoading() {
        loadingState.value = true
    }

    fun hideLoading() {
        loadingState.value = false
    }

    /**
     * While loading is shown, a back press only hides it; otherwise the screen is closed.
     */
    fun onBackPressed() {
        if (loadingState.value) {
            hideLoading()
            return
        }
        analytics.trackEvent(FancySearchEvents.FancySearchCancelEvent)
        navigationHelper.navigateBack()
    }

    fun onSearchConfirmed() {
        val search = buildSearch()

        analytics.trackEvent(FancySearchEvents.FancySearchShowResultsEvent)
        // The merge uses the in-memory list, and only preferences are updated because the screen
        // is closed right after.
        appPreferences.setLastSearches(updateLastSearches.mergeSearch(search, lastSearchesFlow.value))

        navigationHelper.navigateBack(result = SearchEvent(search))
    }

    fun onScreenClosed() {
        analytics.trackEvent(FancySearchEvents.FancySearchCancelEvent)
    }

    fun removeLastSearch(search: Search) {
        // Removes every entry equal to the given search, then persists the resulting list.
        lastSearchesState.update { lastSearches ->
            lastSearches.filter { it != search }
        }
        appPreferences.setLastSearches(lastSearchesState.value)
    }

    fun setFilters(filters: Filters) {
        // The init collector sees this change and requests a new result count.
        filtersState.value = filters
    }
}
