/*
 * Holds the contact part of a listing draft. Advertiser type, phone, company and the selected
 * exporter ids live in private state flows that the UI sees read-only. The first non-null draft
 * seeds all four, and the setters edit them. While the view model is active, it writes them back
 * into the draft after 500 ms of quiet. No exporters are offered while the draft is temporary.
 */
package brilator.steps

import androidx.lifecycle.viewModelScope
import app.common.LifeCycleAwareViewModel
import app.coroutines.changes
import app.coroutines.firstNotNull
import app.coroutines.nullIfBlank
import app.coroutines.toggleElement
import app.repository.ExporterRepository
import app.repository.MyListingDraftRepository
import ch.bratator.android.model.AdvertiserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlin.time.Duration.Companion.milliseconds

class ContactDetailsStepVM(
    private val myListingDraftRepository: MyListingDraftRepository,
    exporterRepository: ExporterRepository,
    private val defaultDispatcher: CoroutineDispatcher,
) : LifeCycleAwareViewModel() {
    /**
     * Stays TENANT until the first draft arrives, so until then applyChanges would write no
     * company.
     */
    private val advertiserTypeState = MutableStateFlow(AdvertiserType.TENANT)
    val advertiserTypeFlow = advertiserTypeState.asStateFlow()
    private val advertiserPhoneState = MutableStateFlow("")
    val advertiserPhoneFlow = advertiserPhoneState.asStateFlow()
    private val advertiserCompanyState = MutableStateFlow("")
    val advertiserCompanyFlow = advertiserCompanyState.asStateFlow()
    private val exportersState = MutableStateFlow(emptySet<Int>())
    val exportersFlow = exportersState.asStateFlow()
    private val listingUpdateFlow = myListingDraftRepository.getDraftUpdates()

    // Temporary drafts offer no exporters
    val availableExporters = exporterRepository.observeExporters()
        .combine(listingUpdateFlow) { exporters, update ->
            if (update?.isTemporary == true) emptyList() else exporters
        }
        .stateIn(viewModelScope + defaultDispatcher, SharingStarted.WhileSubscribed(), emptyList())

    init {
        viewModelScope.launch(defaultDispatcher) {
            // Seeds from only the first non-null draft, so later drafts never reset the type,
            // company or exporters chosen here.
            val update = listingUpdateFlow.firstNotNull()
            advertiserTypeState.value = update.advertiserType
            advertiserPhoneState.value = update.advertiserPhone.orEmpty()
            advertiserCompanyState.value = update.advertiserCompany.orEmpty()
            exportersState.value = (update.exporters ?: emptySet())
        }
        // The phone alone follows every non-null draft, including the ones applyChanges writes
        // back, so a phone changed elsewhere in the draft replaces the one held here.
        viewModelScope.launch(defaultDispatcher) {
            listingUpdateFlow.filterNotNull().collect { update ->
                advertiserPhoneState.value = update.advertiserPhone.orEmpty()
            }
        }
    }

    fun setAdvertiserCompany(advertiserCompany: String) {
        // Caps the company at 300 characters; the phone setter caps at 15.
        advertiserCompanyState.value = advertiserCompany.take(300)
    }

    fun setAdvertiserPhone(advertiserPhone: String) {
        advertiserPhoneState.value = advertiserPhone.take(15)
    }

    fun setAdvertiserType(advertiserType: AdvertiserType) {
        advertiserTypeState.value = advertiserType
    }

    fun toggleExporter(exporterId: Int, checked: Boolean) {
        exportersState.update { selected -> selected.toggleElement(exporterId, checked) }
    }

    override suspend fun onActivate() {
        // Debounce turns a burst of edits into one applyChanges after 500 ms with no new emission;
        // five keystrokes 100 ms apart give a single write.
        changes(advertiserTypeState, advertiserPhoneState, advertiserCompanyState, exportersState)
            .debounce(500.milliseconds)
            .collect { applyChanges() }
    }

    fun applyChanges() {
        myListingDraftRepository.updateDraft {
            // The block reads the current state values. The company is written only for AGENCY, so
            // TENANT stores a null company, while the typed company stays in state and comes back
            // if AGENCY is chosen again.
            copy(
                advertiserType = advertiserTypeFlow.value,
                advertiserPhone = advertiserPhoneFlow.value.nullIfBlank(),
                advertiserCompany = advertiserTypeFlow.value
                    .takeIf { advertiserType -> advertiserType == AdvertiserType.AGENCY }
                    ?.let {
                        advertiserCompanyFlow.value
                    },
                exporters = exportersFlow.value,
            )
        }
    }
}
