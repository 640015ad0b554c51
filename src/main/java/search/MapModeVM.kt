/*
 * Drives a search map screen: it fetches pins for the current bounds and filters, turns them into
 * map markers and tracks which pin is selected. Search parameters trigger a fetch, but the fetched
 * data reaches the screen only through the repository's observed MAP pins, which re-sort the list,
 * repair the selection and fill pinsResource. Marker, listing-order and flag flows are all derived
 * from pinsResource, the selected pk and the zoom level. A new fetch cancels the one still
 * running, and activation re-fetches once the last successful fetch is older than
 * REFRESH_INTERVAL.
 */
package search

import analytics.events.Analytics
import analytics.events.SearchEvents
import app.common.LifeCycleAwareViewModel
import app.core.InfoAlertHelper
import app.core.NavigationHelper
import app.core.Preferences
import app.core.RetryUtil
import app.core.ClockSource
import app.core.logDebug
import app.core.retryWithLogging
import app.coroutines.containsPk
import app.coroutines.mapState
import app.coroutines.zeroList
import app.coroutines.showError
import app.coroutines.sortByProximity
import app.map.MapPin
import app.map.SearchParams
import app.map.ZoomLevel
import app.navigation.ListingDetailsDestination
import app.map2.PinMapper
import app.pins.PinPurpose
import app.repository.ListingPeekedRepository
import app.repository.PinRepository
import app.repository.isIoCause
import app.resource.Resource
import app.resource.mutableResourceFlow
import app.resource.runWithProgress
import app.resource.setData
import app.resource.setError
import ch.bratator.android.MapDefaults
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Filters
import ch.bratator.android.model.MapGeometry
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinQueryParams
import ch.bratator.android.model.unknownError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

class MapModeVM(
    private val pinRepository: PinRepository,
    private val listingPeekedRepository: ListingPeekedRepository,
    private val appPreferences: Preferences,
    private val navigationHelper: NavigationHelper,
    private val toMapPins: PinMapper,
    private val retryUtil: RetryUtil,
    private val analytics: Analytics,
    private val infoAlertHelper: InfoAlertHelper,
    private val defaultCoroutineDispatcher: CoroutineDispatcher,
    private val ioCoroutineDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    /**
     * Holds the latest pin list with its loading and error state. Only the repository observer
     * sets its data; fetches set only progress and errors.
     */
    private val pinsResource: MutableStateFlow<Resource<List<Pin>>> = mutableResourceFlow()
    /**
     * Updated only after a fetch succeeds, so failed fetches leave the list counted as stale.
     */
    private var refreshTimer: ClockSource = ClockSource.epoch

    private val selectedPinPk = MutableStateFlow<Int?>(null)

    private val zoomLevel = MutableStateFlow(ZoomLevel.OVERVIEW)
    private val selectedPinPkFlow = selectedPinPk.asStateFlow()

    /**
     * Has no replay or buffer, so an event emitted while nobody collects refreshEvents is dropped.
     */
    private val refreshChannel = MutableSharedFlow<Unit>()
    private val refreshEvents = refreshChannel.asSharedFlow()

    // === create map pins from list pins === //

    private val pins: StateFlow<List<MapPin>> =
        combine(pinsResource, listingPeekedRepository.peekedIds, selectedPinPk, zoomLevel) { pins, peekedIds, selectedPin, zoomLevel ->
            toMapPins.buildMarkers(pins.data ?: emptyList(), peekedIds, selectedPin, zoomLevel)
        }.stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.WhileSubscribed(), listOf())

    /**
     * Stays null until setSearchParams is called. The init collector fetches for each new non-null
     * value, and StateFlow skips values equal to the current one.
     */
    private var searchParams = MutableStateFlow<SearchParams?>(null)

    // Keeps the first selected pin until the selection is cleared
    private val _initiallySelectedPinPk = selectedPinPk
        .scan<_, Int?>(null) { prev, curr ->
            if (curr != null && prev != null) prev else curr
        }.stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.Eagerly, null)

    /**
     * Lists the current pin pks with the initially selected pk moved to the front; the stable sort
     * keeps the rest in order, so pks [4, 7, 9] with 7 selected give [7, 4, 9]. Clearing the
     * selection emits no new value, so the last order stays.
     */
    private val _listingPks = pinsResource.combine(_initiallySelectedPinPk.filterNotNull()) { pins, selectedPin ->
        pins.data?.map { it.pk }?.sortedByDescending { it == selectedPin }
    }.stateIn(viewModelScope + defaultCoroutineDispatcher, SharingStarted.Eagerly, null)

    /**
     * Falls back to zeroList(10) until a first selection has produced a listing order.
     */
    private val listingPks = _listingPks.mapState { it ?: zeroList(10) }
    /**
     * Matches the maxCount of 100 in fetchPinsAndApply: a full page suggests more pins exist in
     * the bounds.
     */
    private val hasMorePins = pinsResource.mapState { (it.data?.size ?: 0) >= 100 }
    private val pinsLoading = pinsResource.mapState { it.isLoading }
    private val hasSelection = selectedPinPk.mapState { it != null }

    /**
     * Kept in memory and persisted only when it changes.
     */
    private var mapGeometry = appPreferences.mapGeometry ?: MapDefaults.defaultGeometry

    private var fetchJob: Job? = null

    /**
     * Time of the last accepted listing selection, used for the 500 ms debounce.
     */
    private var lastListingSelection: ClockSource = ClockSource.epoch

    init {
        viewModelScope.launch(defaultCoroutineDispatcher) {
            searchParams.filterNotNull().collect { searchParams ->
                fetchPinsAndApply(searchParams.bounds, searchParams.filters)
            }
        }

        viewModelScope.launch(defaultCoroutineDispatcher) {
            // Calls updateSelectedPin before setData, so the pick of a replacement still reads the
            // previous listing order.
            pinRepository.observePins(PinPurpose.MAP).distinctUntilChanged().collect { pins ->
                val prevOpenedPin = pinsResource.value.data?.firstOrNull()
                val sortedPins = pins?.sortByProximity(prevOpenedPin)
                updateSelectedPin(sortedPins)
                pinsResource.setData(sortedPins)
            }
        }

        viewModelScope.launch(defaultCoroutineDispatcher) {
            // StateFlow conflation means reselecting the same pk does not mark it again.
            selectedPinPk.filterNotNull().collect(listingPeekedRepository::markPeeked)
        }
    }

    /**
     * Runs the fetch in a new job that replaces any running one. An IO failure emits a refresh
     * event, any other known error is shown, and unknownError is stored without an alert.
     */
    private fun fetchPinsAndApply(bounds: Bounds, filters: Filters) {
        replaceFetchJob(viewModelScope.launch(defaultCoroutineDispatcher) {
            pinsResource.runWithProgress {
                try {
                    retryWithLogging(retryUtil, "fetch pins for map") {
                        pinRepository.fetch(PinPurpose.MAP, PinQueryParams(maxCount = 100, bounds, filters))
                    }
                    refreshTimer = ClockSource.now()
                    logDebug(TAG, "Fetching pins finished")
                } catch (e: RepositoryException) {
                    pinsResource.setError(e.error)

                    if (e.isIoCause()) {
                        refreshChannel.emit(Unit)
                    } else if (e.error != unknownError) {
                        infoAlertHelper.showError(e.error)
                    }
                }
            }
        })
    }

    private fun refreshIfStale() {
        // Without a successful fetch the timer stays at ClockSource.epoch.
        if (refreshTimer.hasElapsed(REFRESH_INTERVAL)) refresh()
    }

    private fun updateMapGeometry(geometry: MapGeometry) {
        if (mapGeometry != geometry) {
            mapGeometry = geometry

            // Preferences are written on the IO dispatcher so the caller is not blocked.
            viewModelScope.launch(ioCoroutineDispatcher) {
                appPreferences.setMapGeometry(geometry)
            }
        }
    }

    private fun replaceFetchJob(job: Job) {
        fetchJob?.cancel()
        fetchJob = job
    }

    /**
     * Keeps the selection if its pin survived. Otherwise it selects the next pk in the listing
     * order if that pk is still present, else the last pin, else nothing. With order [7, 4, 9] and
     * 4 gone, it picks 9, or the last pin if 9 is gone too.
     */
    private fun updateSelectedPin(pins: List<Pin>?) {
        val selectedPinPk = this.selectedPinPk.value ?: return

        if (pins != null && pins.containsPk(selectedPinPk)) {
            return
        }

        val listingPks = _listingPks.value
        // A selected pk missing from the order gives index -1, so the first listed pk is tried.
        val currentIndex = listingPks?.indexOfFirst { it == selectedPinPk } ?: -1
        val next = listingPks?.getOrNull(currentIndex + 1)?.takeIf { next -> pins != null && pins.containsPk(next) }
            ?: pins?.lastOrNull()?.pk
        this.selectedPinPk.value = next
    }

    fun getSelectedPinPkFlow() = selectedPinPkFlow
    fun getHasSelectionFlow() = hasSelection
    fun getListingPks() = listingPks
    fun getMapGeometry() = mapGeometry
    fun getRefreshEvents() = refreshEvents
    fun getPinsLoadingFlow() = pinsLoading
    fun getHasMorePinsFlow() = hasMorePins
    fun getPins() = pins

    fun clearSelection() {
        logDebug(TAG, "Bottom sheet closed")
        selectedPinPk.value = null
    }

    fun navigateToLocation(pk: Int, imageIndex: Int) {
        val request = ListingDetailsDestination(
            pk,
            imageIndex,
        )
        navigationHelper.navigate(request)
    }

    /**
     * Returns whether a selection remains. If the camera moves to a new geometry mid-gesture, it
     * clears the selection and returns false. The geometry is saved only when there was no
     * selection at the start of the call, so the first move that clears a selection is saved by
     * the next call.
     */
    fun onMapGeometryChanged(mapGeometry: MapGeometry, finished: Boolean): Boolean {
        var hasSelection = this.hasSelection.value
        val hadSelection = this.hasSelection.value
        if (mapGeometry != this.mapGeometry && selectedPinPk.value != null && !finished) {
            this.selectedPinPk.value = null
            hasSelection= false
        }

        if (!hadSelection) {
            updateMapGeometry(mapGeometry)
        }
        return hasSelection
    }

    fun setZoomLevel(zoomLevel: Double) {
        // The raw zoom is bucketed so marker building reruns only when the bucket changes.
        this.zoomLevel.value = ZoomLevel.fromZoom(zoomLevel)
    }

    fun onPinSelected(pk: Int) {
        logDebug(TAG, "Pin was selected: $pk")
        analytics.trackEvent(SearchEvents.SearchSelectPinEvent)

        this.selectedPinPk.value = pk
    }

    fun refresh() {
        logDebug(TAG, "Search refresh")
        // Does nothing before the first search parameters arrive.
        val params = searchParams.value ?: return
        fetchPinsAndApply(params.bounds, params.filters)
    }

    fun setSearchParams(searchParams: SearchParams) {
        if (this.searchParams.value == searchParams) return
        logDebug(TAG, "Search started")
        // Clears the selection before setting the new params, so the fetch they trigger starts
        // with nothing selected.
        selectedPinPk.value = null
        this.searchParams.value = searchParams
    }

    fun onListingSelected(pk: Int?) {
        // Drops calls within 500 ms of the last accepted one; only accepted calls reset the clock,
        // so calls at 0, 300 and 600 ms accept the first and the last.
        if (!lastListingSelection.hasElapsed(500.milliseconds)) {
            return
        }
        lastListingSelection = ClockSource.now()

        logDebug(TAG, "Listing was selected: $pk")
        selectedPinPk.value = pk
    }

    override suspend fun onActivate() {
        refreshIfStale()
    }

    companion object {
        private const val TAG = "MapModeVM"
        private val REFRESH_INTERVAL = 3.minutes
    }
}
