/*
 * Mirrors the address fields of the shared listing draft in six StateFlows, which the UI reads
 * through the read-only *Flow views. The init coroutine seeds the fields from the draft. The
 * on…Changed setters only update state and never save; applyDraftChanges is the one place that
 * writes all six back. onActivate links the two by saving once edits settle, so a save happens
 * only while the step is active or when applyDraftChanges is called directly.
 */
package brilator.steps

import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.coroutines.changes
import app.coroutines.firstNotNull
import app.repository.MyListingDraftRepository
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Holds the offer type, object type and address of the listing draft: loads them once from the
 * draft and writes them back while the step is active (after 500 ms without changes) and whenever
 * the wizard asks for it.
 */
class AddressStepViewModel(
    private val myListingDraftRepository: MyListingDraftRepository,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    /**
     * These defaults show until the init coroutine has read the draft: RENT, no object type, empty
     * text and the exact address shown.
     */
    private val offerTypeState = MutableStateFlow(ListingOfferType.RENT)
    val offerTypeFlow = offerTypeState.asStateFlow()
    private val objectTypeState = MutableStateFlow<ListingObjectType?>(null)
    val objectTypeFlow = objectTypeState.asStateFlow()
    private val streetState = MutableStateFlow("")
    val streetFlow = streetState.asStateFlow()
    private val zipCodeState = MutableStateFlow("")
    val zipCodeFlow = zipCodeState.asStateFlow()
    private val cityState = MutableStateFlow("")
    val cityFlow = cityState.asStateFlow()
    private val hideExactAddressState = MutableStateFlow(false)
    val hideExactAddressFlow = hideExactAddressState.asStateFlow()

    init {
        viewModelScope.launch(defaultDispatcher) {
            val update = myListingDraftRepository.getDraftUpdates().firstNotNull()
            offerTypeState.value = update.offerType
            objectTypeState.value = update.objectType
            streetState.value = update.street.orEmpty()
            // The draft holds the zip as a number, so 8001 shows as "8001" and a missing zip shows
            // as an empty field.
            zipCodeState.value = update.zipCode?.toString().orEmpty()
            cityState.value = update.city.orEmpty()
            // A draft that does not say counts as showing the exact address.
            hideExactAddressState.value = update.showExactAddress == false
        }
    }

    fun onOfferTypeChanged(offerType: ListingOfferType) {
        offerTypeState.value = offerType
    }

    fun onObjectTypeChanged(objectType: ListingObjectType) {
        objectTypeState.value = objectType
    }

    fun onStreetChanged(street: String) {
        streetState.value = street
    }

    /** Swiss zip codes: digits only, at most four. */
    fun onZipCodeChanged(zipCode: String) {
        // For example, "80 01a2" keeps its digits "80012" and is then cut to "8001".
        zipCodeState.value = zipCode.filter { it.isDigit() }.take(4)
    }

    fun onCityChanged(city: String) {
        cityState.value = city
    }

    fun onHideExactAddressChanged(hide: Boolean) {
        hideExactAddressState.value = hide
    }

    /**
     * debounce restarts its wait on every change from any of the six flows, so a burst of typing
     * leads to one save after the last keystroke.
     */
    override suspend fun onActivate() {
        changes(offerTypeState, objectTypeState, streetState, zipCodeState, cityState, hideExactAddressState)
            .debounce(500.milliseconds)
            .collect { applyDraftChanges() }
    }

    fun applyDraftChanges() {
        myListingDraftRepository.updateDraft {
            // Uses the values current at call time. An empty zip field becomes null through
            // toIntOrNull. showExactAddress is written as the inverse of the hide toggle, the same
            // mapping init used when reading.
            copy(
                offerType = offerTypeState.value,
                objectType = objectTypeState.value,
                street = streetState.value,
                zipCode = zipCodeState.value.toIntOrNull(),
                city = cityState.value,
                showExactAddress = !hideExactAddressState.value,
            )
        }
    }
}
