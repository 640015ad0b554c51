package brilator

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.logWarning
import app.coroutines.mapState
import app.listing.validation.ListingUpdateValidator
import app.navigation.BrilaTorDestination
import app.repository.ExporterRepository
import app.repository.MyListingDraftRepository
import app.repository.MyListingRepository
import app.repository.PhoneNumberRepository
import app.repository.QuotaRepository
import app.core.HiddenForeverStore
import app.core.urls
import app.core.InfoAlertHelper
import app.coroutines.showError
import android.net.Uri
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.ValidationState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listing.ListingSection
import listing.WizardState
import listing.WizardStep
import kotlin.time.Duration.Companion.milliseconds

/**
 * Host of the listing wizard: opens the draft the route names, keeps the shown step and the steps
 * already left, and derives the overview's section states from the draft.
 */
class BrilaTorScreenVM(
    savedStateHandle: SavedStateHandle,
    private val myListingDraftRepository: MyListingDraftRepository,
    exporterRepository: ExporterRepository,
    listingUpdateValidator: ListingUpdateValidator,
    private val myListingRepository: MyListingRepository,
    private val quotaRepository: QuotaRepository,
    private val phoneNumberRepository: PhoneNumberRepository,
    private val hiddenForeverStore: HiddenForeverStore,
    private val infoAlertHelper: InfoAlertHelper,
) : ViewModel() {
    val brilaTorType: BrilaTorType = BrilaTorDestination.parseState(savedStateHandle)

    // Editing starts on the overview with every step counted as seen; new listings start at the
    // address.
    private val isEdit = brilaTorType is BrilaTorType.EditListing || brilaTorType is BrilaTorType.EditDraft
    private val wizardStateMutable = MutableStateFlow(
        if (isEdit) WizardState.Wizard.getOverviewState() else WizardState.Wizard.getAddressState()
    )
    val wizardState = wizardStateMutable.asStateFlow()
    private val viewedStepsMutable = MutableStateFlow(if (isEdit) WizardStep.entries.toSet() else emptySet())
    val viewedSteps = viewedStepsMutable.asStateFlow()

    private val applyChangesMutable = MutableSharedFlow<Unit>()
    val applyChanges: Flow<Unit> = applyChangesMutable
    private val scrollToSectionMutable = MutableSharedFlow<ListingSection>()
    val scrollToSection: Flow<ListingSection> = scrollToSectionMutable

    /** Null until a draft is open. */
    val sections: StateFlow<List<Pair<ListingSection, ValidationState>>?> =
        combine(myListingDraftRepository.getDraftUpdates(), viewedStepsMutable, exporterRepository.observeExporters()) { update, viewed, exporters ->
            update?.let { listingUpdateValidator.validateSections(it, viewed, exporters.isNotEmpty()) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The paywall or the phone verification, shown over the wizard; null while the steps show. */
    private val overlayMutable = MutableStateFlow<WizardState?>(null)
    val overlay = overlayMutable.asStateFlow()

    /** The web purchase page, while the listing quota is used up. */
    val paywallUrl: Uri = urls.purchaseListingUrl

    val hasDraft: StateFlow<Boolean> = myListingDraftRepository.getDraftUpdates().mapState { it != null }

    init {
        viewModelScope.launch {
            try {
                when (brilaTorType) {
                    is BrilaTorType.CreateListing ->
                        myListingDraftRepository.createNewDraft(brilaTorType.offerType, brilaTorType.objectType, null)
                    is BrilaTorType.CopyListing -> myListingDraftRepository.createActiveDraftFromListing(brilaTorType.listingPk)
                    is BrilaTorType.EditListing -> myListingDraftRepository.createActiveDraftFromListing(brilaTorType.listingPk)
                    is BrilaTorType.EditDraft -> myListingDraftRepository.selectDraft(brilaTorType.draftId)
                }
            } catch (ex: RepositoryException) {
                logWarning(tag = "BrilaTorScreenVM", message = "Failed to open the listing draft", e = ex)
            }
        }
        viewModelScope.launch {
            try {
                phoneNumberRepository.fetch()
                // Only new and copied listings count against the quota.
                if ((brilaTorType is BrilaTorType.CreateListing || brilaTorType is BrilaTorType.CopyListing) &&
                    quotaRepository.hasReachedListingQuota()
                ) overlayMutable.value = WizardState.Paywall
            } catch (ex: RepositoryException) {
                logWarning(tag = "BrilaTorScreenVM", message = "Failed to check the listing quota", e = ex)
            }
        }
    }

    /** The paywall page's continue signal, or a verified phone: back to the steps. */
    fun onOverlayDone() {
        overlayMutable.value = null
    }

    /** The shown step writes its fields to the draft first, then the wizard moves on. */
    private fun showStep(state: WizardState.Wizard, section: ListingSection? = null) {
        val current = wizardStateMutable.value
        viewModelScope.launch {
            applyChangesMutable.emit(Unit)
            viewedStepsMutable.update { it + current.step }
            wizardStateMutable.value = state
            section?.let {
                // The step's screen subscribes only once shown.
                delay(500.milliseconds)
                scrollToSectionMutable.emit(it)
            }
        }
    }

    fun onNext() = showStep(wizardStateMutable.value.nextStep())

    fun onBack() = showStep(wizardStateMutable.value.previousStep())

    fun onSectionSelected(section: ListingSection) = showStep(WizardState.Wizard(section.step()), section)

    fun onSaveDraft() {
        myListingDraftRepository.saveDraft()
    }

    /**
     * Sends the draft to the server: a new listing, or the edited one; the draft is done then. An advertiser phone
     * that is not among the user's verified numbers is verified first (false: nothing sent yet).
     */
    suspend fun onPublish(): Boolean {
        val update = myListingDraftRepository.getCurrentUpdate() ?: return false
        val phone = update.advertiserPhone?.replace(" ", "")
        if (phone != null && phoneNumberRepository.phoneNumbers.orEmpty().none { it.verified && it.phoneNumber == phone }) {
            overlayMutable.value = WizardState.PhoneVerification
            return false
        }
        try {
            if (brilaTorType is BrilaTorType.EditListing) myListingRepository.update(brilaTorType.listingPk, update)
            else myListingRepository.create(update)
        } catch (ex: RepositoryException) {
            infoAlertHelper.showError(ex.error)
            return false
        }
        myListingDraftRepository.clearDraft()
        return true
    }

    /** The wizard's feedback form is offered until it was sent once. */
    fun asksFeedback() = !hiddenForeverStore.isHidden("feedback-BrilaTor")

    fun onDiscard() {
        myListingDraftRepository.clearDraft()
    }
}
