/*
 * Keeps each search filter control as its own observable state and combines them into one Filters
 * value, exposed as filters. setFilters spreads an incoming Filters over the controls, and
 * buildFilters reads them back. Edits only republish after initialize, which launches one
 * coroutine that merges every control flow and rebuilds on each emission. The price bounds are
 * stored in one of two range flows, chosen by offer type. Both methods pick the same one, so a
 * price set through setFilters comes back from buildFilters in the same slot.
 */
package app.filters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.bratator.android.AppState
import ch.bratator.android.R
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ListingAttribute
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.ObjectCategory
import app.coroutines.attributeLabelRes
import app.model.NumberRange
import app.chips.BooleanState
import app.chips.SelectionState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import java.time.LocalDate

class FiltersViewModel(
    private val appState: AppState,
    private val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Starts at the map defaults and is replaced whole by setFilters or by each rebuild; the
     * controls only reach callers through this flow.
     */
    private val _filters = MutableStateFlow(MapDefaults.defaultFilters)
    val filters: StateFlow<Filters> = _filters.asStateFlow()

    /**
     * Holds an OfferType.value index, which buildFilters compares as an integer; it starts at ALL,
     * which includes both rent and sale.
     */
    val offerTypeSelection = BooleanState(OfferType.ALL.value)
    private val movingDateFrom = MutableStateFlow<LocalDate?>(null)
    private val movingDateTo = MutableStateFlow<LocalDate?>(null)
    private val withMovingDateOnly = MutableStateFlow(false)

    val furnishedState = BooleanState(null)
    val temporaryState = BooleanState(null)

    private val _priceRange = MutableStateFlow(NumberRange(null, null))
    val priceRangeFlow = _priceRange.asStateFlow()

    private val _rentPriceRange = MutableStateFlow(NumberRange(null, null))
    val rentPriceRangeFlow = _rentPriceRange.asStateFlow()

    private val _roomsRange = MutableStateFlow(NumberRange(null, null))
    val roomsRangeFlow = _roomsRange.asStateFlow()

    private val _floorRange = MutableStateFlow(NumberRange(null, null))
    val floorRangeFlow = _floorRange.asStateFlow()

    private val _spaceRange = MutableStateFlow(NumberRange(null, null))
    val spaceRangeFlow = _spaceRange.asStateFlow()

    private val _yearBuiltRange = MutableStateFlow(NumberRange(null, null))
    val yearBuiltRangeFlow = _yearBuiltRange.asStateFlow()

    val attributes = SelectionState(ListingAttribute.entries.associateWith { it.attributeLabelRes() })
    val categories = SelectionState(
        mapOf(
            ObjectCategory.APARTMENT to R.string.category_apartment,
            ObjectCategory.HOUSE to R.string.category_house,
            ObjectCategory.SHARED to R.string.category_shared,
            ObjectCategory.PARK to R.string.category_park,
            ObjectCategory.INDUSTRY to R.string.category_industry,
            ObjectCategory.SECONDARY to R.string.category_secondary,
            ObjectCategory.PROPERTY to R.string.category_property
        )
    )

    /**
     * Guards initialize so the observer is launched only once; a second call is ignored, including
     * its filters.
     */
    private var started = false

    /**
     * Example: [RENT] gives FOR_RENT and [SALE] gives FOR_SALE, while null, empty or both present
     * give ALL because isRent equals isSale.
     */
    private fun offerTypeOf(list: List<ListingOfferType>?): OfferType {
        val types = list ?: emptyList()
        val isRent = types.contains(ListingOfferType.RENT)
        val isSale = types.contains(ListingOfferType.SALE)

        return when {
            isRent == isSale -> OfferType.ALL
            isRent -> OfferType.FOR_RENT
            else -> OfferType.FOR_SALE
        }
    }

    /**
     * Always replaces both bounds, so a null argument clears that bound.
     */
    private fun setRange(state: MutableStateFlow<NumberRange>, min: Number?, max: Number?) {
        state.value = NumberRange(min, max)
    }

    private fun publishFilters() {
        _filters.value = buildFilters()
    }

    /**
     * Reads every control's current value at call time, so it reflects whatever states have been
     * written when the triggering emission is handled.
     */
    private fun buildFilters(): Filters {
        val offerTypes = mutableListOf<ListingOfferType>()
        val selectedOfferType = offerTypeSelection.flow.value
        // Any index other than FOR_SALE counts as rent, and any other than FOR_RENT counts as
        // sale, so ALL (0) yields [RENT, SALE].
        val isForRent = selectedOfferType != OfferType.FOR_SALE.value
        val isForSale = selectedOfferType != OfferType.FOR_RENT.value

        // The price range used depends on whether rent is part of the selection
        var minPrice = rentPriceRangeFlow.value.min?.toInt()
        var maxPrice = rentPriceRangeFlow.value.max?.toInt()

        // Example: with FOR_SALE (2) this block is skipped and prices come from
        // rentPriceRangeFlow; with ALL or FOR_RENT they come from priceRangeFlow.
        if (isForRent) {
            offerTypes += ListingOfferType.RENT
            minPrice = priceRangeFlow.value.min?.toInt()
            maxPrice = priceRangeFlow.value.max?.toInt()
        }
        if (isForSale) {
            offerTypes += ListingOfferType.SALE
        }

        // Rooms keep fractions as Double, while the other bounds go through toInt, so a space
        // bound of 75.9 becomes 75.
        return Filters(
            offerTypes = offerTypes.toList(),
            objectCategories = categories.selectedChips.toList(),
            attributes = attributes.selectedChips,
            minRooms = _roomsRange.value.min?.toDouble(),
            maxRooms = _roomsRange.value.max?.toDouble(),
            minSpace = _spaceRange.value.min?.toInt(),
            maxSpace = _spaceRange.value.max?.toInt(),
            minFloor = floorRangeFlow.value.min?.toInt(),
            maxFloor = floorRangeFlow.value.max?.toInt(),
            minYearBuilt = _yearBuiltRange.value.min?.toInt(),
            maxYearBuilt = _yearBuiltRange.value.max?.toInt(),
            minPrice = minPrice,
            maxPrice = maxPrice,
            isFurnished = furnishedState.booleanValue,
            isTemporary = temporaryState.booleanValue,
            movingDateFrom = movingDateFrom.value,
            movingDateTo = movingDateTo.value,
            withMovingDateOnly = withMovingDateOnly.value
        )
    }

    /**
     * Collects on defaultDispatcher inside viewModelScope, so the job ends when the view model is
     * cleared.
     */
    private fun observeChanges(vararg flows: StateFlow<*>) {
        viewModelScope.launch(defaultDispatcher) {
            // Each StateFlow replays its current value on collection, so publishFilters runs once
            // per flow straight away, then again on every change of any of them; the emitted
            // values only trigger a rebuild.
            merge(*flows).collect {
                publishFilters()
            }
        }
    }

    /**
     * Writes the given filters straight to the output, then sets each control. Once the observer
     * runs, those writes trigger rebuilds, so the published value can change shape; for example,
     * empty offerTypes becomes [RENT, SALE].
     */
    fun setFilters(filters: Filters) {
        _filters.value = filters

        val offerType = offerTypeOf(filters.offerTypes)
        val isForSale = offerType.isForSale

        offerTypeSelection.setIndex(offerType.value)

        furnishedState.setBooleanValue(filters.isFurnished)

        temporaryState.setBooleanValue(filters.isTemporary)

        setRange(_roomsRange, filters.minRooms, filters.maxRooms)

        // Mirrors buildFilters: for FOR_SALE the prices go to _rentPriceRange and this range is
        // cleared; otherwise they go here and the other range is cleared.
        setRange(
            _priceRange,
            if (isForSale) null else filters.minPrice,
            if (isForSale) null else filters.maxPrice
        )

        setRange(
            _rentPriceRange,
            if (isForSale) filters.minPrice else null,
            if (isForSale) filters.maxPrice else null
        )

        setRange(_floorRange, filters.minFloor, filters.maxFloor)
        setRange(_spaceRange, filters.minSpace, filters.maxSpace)
        setRange(_yearBuiltRange, filters.minYearBuilt, filters.maxYearBuilt)

        categories.setSelectedChips(filters.objectCategories)
        attributes.setSelectedChips(filters.attributes)

        movingDateFrom.value = filters.movingDateFrom
        movingDateTo.value = filters.movingDateTo
        withMovingDateOnly.value = filters.withMovingDateOnly
    }

    /**
     * Each setter only writes its flow, and republishing happens through the merged collector, so
     * before initialize these setters change no output.
     */
    fun setFloorRange(value: NumberRange) {
        _floorRange.value = value
    }

    fun setMovingDateFrom(date: LocalDate?) {
        movingDateFrom.value = date
    }

    fun setMovingDateTo(date: LocalDate?) {
        movingDateTo.value = date
    }

    fun setPriceRange(value: NumberRange) {
        _priceRange.value = value
    }

    fun setRoomsRange(value: NumberRange) {
        _roomsRange.value = value
    }

    fun setRentPriceRange(value: NumberRange) {
        _rentPriceRange.value = value
    }

    fun setSpaceRange(value: NumberRange) {
        _spaceRange.value = value
    }

    fun setWithMovingDateOnly(value: Boolean) {
        withMovingDateOnly.value = value
    }

    fun setYearBuiltRange(value: NumberRange) {
        _yearBuiltRange.value = value
    }

    /**
     * setFilters runs before the observer starts, so its writes are picked up by the initial
     * replay.
     */
    fun initialize(filters: Filters) {
        if (started) return
        started = true
        setFilters(filters)

        // The logged-in flow's value is never read; it is merged only so that a change in it
        // rebuilds the filters.
        observeChanges(
            offerTypeSelection.flow,
            furnishedState.flow,
            temporaryState.flow,
            _roomsRange,
            _rentPriceRange,
            _priceRange,
            _floorRange,
            _spaceRange,
            _yearBuiltRange,
            categories.getState(),
            attributes.getState(),
            movingDateFrom,
            movingDateTo,
            withMovingDateOnly,
            appState.observeLoggedIn()
        )
    }
}
