/*
 * Drives a vertical list of search results: the chosen ordering and the search parameters together
 * trigger a fetch of up to 500 pins, and the repository's pin stream fills a resource flow that
 * the UI reads as ids and a loading flag. A new ordering or parameter set resets the list and
 * scrolls to the top, while reload and the staleness check on activation refetch without a reset.
 * Each launched fetch cancels the one before it, and it alone records the load time. The view
 * model also reports whether the first listing is a priority post, tracks sort changes and
 * searches, and passes the current search to the alert coordinator.
 */
package search

import analytics.events.Analytics
import analytics.events.SubscriptionCreateEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.core.ClockSource
import app.core.RetryUtil
import app.core.retryWithLimits
import app.coroutines.combinePair
import app.coroutines.mapState
import app.coroutines.pksOf
import app.coroutines.zeroList
import app.map.SearchParams
import app.navigation.ListingDetailsDestination
import app.core.NavigationHelper
import app.repository.ListingDetailRepository
import app.pins.PinPurpose
import app.repository.PinRepository
import app.resource.clear
import app.resource.mutableResourceFlow
import app.resource.runWithProgress
import app.resource.setData
import app.resource.setError
import app.repository.isIoCause
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinOrdering
import ch.bratator.android.model.PinQueryParams
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.*
import fenlavio.FenlaVioViewModel

class ListingsVerticalListVM(
    private val pinRepository: PinRepository,
    private val listingDetailRepository: ListingDetailRepository,
    private val appPreferences: app.core.Preferences,
    private val navigationHelper: NavigationHelper,
    private val analytics: Analytics,
    private val searchTracker: SearchTracker,
    private val fenlaVioCoordinator: FenlaVioViewModel,
    private val retryUtil: RetryUtil,
    private val defaultCoroutineDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {

    companion object {
        /**
         * Activation refetches only once this much time has passed since the last successful load.
         */
        private val REFRESH_INTERVAL = 3.minutes
    }

    override suspend fun onActivate() {
        refreshIfStale()
    }

    private var fetchJob: Job? = null

    private val pinsResult = mutableResourceFlow<List<Pin>>()
    /**
     * Updated only after a successful fetch, so a failed fetch leaves the list due for refresh at
     * the next activation.
     */
    private var loadState = ClockSource.epoch

    private val searchParams: MutableStateFlow<SearchParams?> = MutableStateFlow(null)
    private val pinOrderingState = MutableStateFlow(appPreferences.searchOrder)
    val pinOrderingFlow = pinOrderingState.asStateFlow()
    /**
     * Data maps to its ids and an error maps to an empty list, so the list shows nothing.
     * Otherwise, while loading or cleared, the value is zeroList(10), which is also the initial
     * value.
     */
    val pinIdsFlow: StateFlow<List<Int>> = pinsResult.map { result ->
        when {
            result.data != null -> result.data.pksOf()
            result.error != null -> emptyList()
            else -> zeroList(10)
        }
    }.stateIn(
        scope = viewModelScope + defaultCoroutineDispatcher,
        started = SharingStarted.WhileSubscribed(),
        initialValue = zeroList(10)
    )
    val isLoadingPins: StateFlow<Boolean> = pinsResult.mapState { it.isLoading }
    /**
     * Follows the detail of the first listing id and passes updates on only while pins are not
     * loading, so the priority check reflects the list as it first appears.
     */
    private val listingPriorityFlow = pinIdsFlow
        .mapNotNull { pks -> pks.firstOrNull() }
        .flatMapLatest { pk -> listingDetailRepository.observe(pk) }
        .combine(isLoadingPins) { listing, isLoading ->
            listing to isLoading
        }
        .filter { (_, isLoading) ->
            isLoading.not()
        }

    /**
     * Starts as true and is shared eagerly. A null listing is dropped by mapNotNull, so the last
     * value is kept. The analytics event fires on each non-priority emission while the ordering is
     * PRIORITY_FIRST, so it can fire more than once for one list.
     */
    val isFirstListingPriority: StateFlow<Boolean> = listingPriorityFlow
        .mapNotNull { (listing, _) ->
            listing?.isPriorityPost()
        }
        .onEach { hasPriority: Boolean ->
            if (!hasPriority && pinOrderingState.value == PinOrdering.PRIORITY_FIRST) {
                analytics.trackNamedEvent(
                    "feature_displayed",
                    mapOf(
                        "h_event_action_007" to "display_no_exclusive_listing_message",
                        "h_event_label_008" to "undefined",
                        "h_clientside_timestamp_013" to System.currentTimeMillis()
                    )
                )
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = true
        )
    /**
     * This shared flow has no replay, so an event emitted while nothing collects it is lost.
     */
    private val noInternetEvents = MutableSharedFlow<Unit>()
    val noInternetFlow = noInternetEvents.asSharedFlow()
    val listState = LazyListState()

    init {
        viewModelScope.launch(defaultCoroutineDispatcher) {
            // Null parameters are filtered out, so nothing is fetched until setSearchParams is
            // called. After that, each change of either the ordering or the parameters refetches
            // with a reset.
            combinePair(
                pinOrderingState,
                searchParams.filterNotNull()
            ).collect { (ordering, params) ->
                searchTracker.update(params, ordering)
                fetchPinsAndApply(params.bounds, params.filters, true)
            }
        }
        viewModelScope.launch(defaultCoroutineDispatcher) {
            // This stream is the second writer of pinsResult. Null pins still reach setData but
            // leave the tracker's listing ids unchanged.
            pinRepository.observePins(PinPurpose.LIST).collect { pins ->
                pinsResult.setData(pins)
                if (pins != null) {
                    searchTracker.setListingPks(pins.pksOf())
                }
            }
        }
        viewModelScope.launch(defaultCoroutineDispatcher) {
            searchTracker.trackSearches()
        }
    }

    private fun refreshIfStale() {
        if (loadState.hasElapsed(REFRESH_INTERVAL)) {
            reload()
        }
    }

    /**
     * Applied to the job that fetchPinsAndApply returns, so a newer fetch cancels an older one
     * still in flight and the two cannot both write pinsResult.
     */
    private fun Job.cancelPrevious() {
        fetchJob?.cancel()
        fetchJob = this
    }

    private fun requestScrollToTop() {
        viewModelScope.launch {
            listState.scrollToItem(0, 0)
        }
    }

    /**
     * With reset set, the list scrolls to the top and the old pins are cleared before fetching, so
     * stale results never show under new parameters. Reload passes false and keeps both the
     * position and the data.
     */
    private fun fetchPinsAndApply(bounds: Bounds, filters: Filters, reset: Boolean) = viewModelScope.launch {
        pinsResult.runWithProgress {
            if (reset) {
                requestScrollToTop()
                pinsResult.clear()
            }

            try {
                // The ordering is read when the request is built, so a fetch started by a new
                // ordering uses that ordering.
                retryUtil.retryWithLimits("fetch pins for list") {
                    pinRepository.fetch(
                        purpose = PinPurpose.LIST,
                        params = PinQueryParams(
                            maxCount = 500,
                            bounds = bounds,
                            filters = filters,
                            ordering = pinOrderingState.value
                        )
                    )
                }
                // The stream emits only changed pins, so after a reset the same pins are set here again.
                pinsResult.setData(pinRepository.getPins(PinPurpose.LIST))
                loadState = ClockSource.now()
            } catch (e: RepositoryException) {
                // The load time stays unchanged here, so refreshIfStale keeps retrying on later
                // activations.
                pinsResult.setError(e.error)
                // The no-internet event is emitted only when the repository failure has an I/O
                // cause; other repository errors set the error state alone.
                if (e.isIoCause()) {
                    noInternetEvents.emit(Unit)
                }
            }
        }
    }.cancelPrevious()

    fun navigateToListing(pk: Int, index: Int) {
        navigationHelper.navigate(ListingDetailsDestination(pk, index))
    }

    /**
     * This does nothing before any search parameters exist.
     */
    fun reload() {
        searchParams.value?.let { params ->
            fetchPinsAndApply(params.bounds, params.filters, false)
        }
    }

    /**
     * Writing the state triggers the collector in init, which refetches with a reset. Saving the
     * preference means a new instance starts with this ordering, because the constructor reads it.
     */
    fun setOrdering(ordering: PinOrdering) {
        pinOrderingState.value = ordering
        appPreferences.setSearchOrder(ordering)

        trackSortChange(ordering)
    }

    private fun trackSortChange(ordering: PinOrdering) {
        // The when has no else branch, so a new PinOrdering value must get a label here before
        // this compiles.
        val label = ordering.let {
            when (it) {
                PinOrdering.NEWEST -> "datecreated-desc"
                PinOrdering.PRIORITY_FIRST -> "exclusive-desc"
                PinOrdering.PRICE_LOWEST -> "price-asc"
                PinOrdering.PRICE_HIGHEST -> "price-desc"
                PinOrdering.ROOMS_LOWEST -> "numberofrooms-asc"
                PinOrdering.ROOMS_HIGHEST -> "numberofrooms-desc"
                PinOrdering.AREA_SMALLEST -> "space-asc"
                PinOrdering.AREA_LARGEST -> "space-desc"
            }
        }
        analytics.trackNamedEvent(
            "search_sort",
            mapOf(
                "h_event_action_007" to "sort",
                "h_event_label_008" to label,
                "h_clientside_timestamp_013" to System.currentTimeMillis()
            )
        )
    }

    /**
     * A StateFlow ignores a value equal to its current one, so setting the same parameters again
     * triggers no fetch.
     */
    fun setSearchParams(searchParams: SearchParams) {
        this.searchParams.value = searchParams
    }

    fun saveSearch() {
        // The alert confirmation starts from the current search, as the map's button does
        searchParams.value?.let { fenlaVioCoordinator.bounds = it.bounds; fenlaVioCoordinator.defaultFilters = it.filters }
        fenlaVioCoordinator.defaultName = appPreferences.searchBarText
        analytics.trackEvent(SubscriptionCreateEvent.StartedEvent)
        fenlaVioCoordinator.startCreatingSubscription()
    }
}
