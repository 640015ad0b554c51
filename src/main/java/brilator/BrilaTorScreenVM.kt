/*
 * Owns the data side of the listing wizard. On creation it reads the route's BrilaTorType and asks
 * the draft repository to open the matching draft; the screen then reads draftUpdates and
 * exporters as flows and calls applyChanges, onPublish, onSaveDraft or onDiscard. applyChanges is
 * a signal that the step composables collect, so the screen can wait for the shown step before it
 * moves on. Publishing and discarding both end with clearDraft, while saving keeps the draft.
 */
package brilator

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.logWarning
import app.core.NavigationResult
import app.listing.validation.PhoneNumberChecker
import app.navigation.BrilaTorDestination
import app.repository.ExporterRepository
import app.repository.MyListingDraftRepository
import app.repository.MyListingRepository
import app.repository.PhoneNumberRepository
import app.core.HiddenForeverStore
import app.core.InfoAlertHelper
import app.coroutines.showError
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.BrilaTorType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import listing.ListingPublished
import listing.ScreenEvent

/**
 * Host of the listing wizard beside [BrilaTorVM]: opens the draft the route names, asks the shown step to write its
 * fields, and saves, publishes or discards the draft.
 */
class BrilaTorScreenVM(
    savedStateHandle: SavedStateHandle,
    private val myListingDraftRepository: MyListingDraftRepository,
    exporterRepository: ExporterRepository,
    private val myListingRepository: MyListingRepository,
    private val phoneNumberRepository: PhoneNumberRepository,
    private val hiddenForeverStore: HiddenForeverStore,
    private val infoAlertHelper: InfoAlertHelper,
) : ViewModel() {
    /**
     * Parsed from the SavedStateHandle, so it is restored with the route after the process is
     * recreated.
     */
    val brilaTorType: BrilaTorType = BrilaTorDestination.parseState(savedStateHandle)

    // Editing starts on the overview; new listings start at the address.
    val isEdit = brilaTorType is BrilaTorType.EditListing || brilaTorType is BrilaTorType.EditDraft

    /**
     * The flow has no replay and no buffer: emit suspends until every current collector has taken
     * the signal, and the signal is dropped when nothing collects. The screen relies on this wait
     * so the shown step writes its fields before navigation.
     */
    private val applyChangesMutable = MutableSharedFlow<Unit>()
    val applyChanges: Flow<Unit> = applyChangesMutable
    val draftUpdates = myListingDraftRepository.getDraftUpdates()
    val exporters = exporterRepository.observeExporters()

    init {
        // Copying and editing a listing both start from a fresh draft of that listing; a new
        // listing gets an empty draft for its offer and object type, and an existing draft is only
        // selected.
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
                // A failure is only logged; nothing is shown to the user here.
                logWarning(tag = "BrilaTorScreenVM", message = "Failed to open the listing draft", e = ex)
            }
        }
    }

    /** The shown step writes its fields to the draft. */
    suspend fun applyChanges() = applyChangesMutable.emit(Unit)

    fun onSaveDraft() {
        // Not suspending; the screen closes the wizard right after this returns.
        myListingDraftRepository.saveDraft()
    }

    /** An advertiser phone that is not among the user's verified numbers is verified before publishing. */
    fun needsPhoneVerification(): Boolean = myListingDraftRepository.getCurrentUpdate()?.advertiserPhone
        ?.let { PhoneNumberChecker().isUniquePhoneNumber(it, phoneNumberRepository.phoneNumbers) } == true

    /**
     * Sends the draft to the server: a new listing, or the edited one; the draft is done then. Answers what My
     * Listings is told (null: nothing sent).
     */
    suspend fun onPublish(): NavigationResult? {
        // Without a current draft nothing is sent and null is returned.
        val update = myListingDraftRepository.getCurrentUpdate() ?: return null
        val result = try {
            // Only EditListing updates in place and reports a ScreenEvent; new and copied listings
            // are created and report ListingPublished with the new pk.
            if (brilaTorType is BrilaTorType.EditListing) {
                myListingRepository.update(brilaTorType.listingPk, update)
                ScreenEvent
            } else {
                ListingPublished(myListingRepository.create(update).pk)
            }
        } catch (ex: RepositoryException) {
            // The error is shown here and the draft is kept, so publishing can be tried again.
            infoAlertHelper.showError(ex.error)
            return null
        }
        // Reached only after the server call succeeded.
        myListingDraftRepository.clearDraft()
        return result
    }

    /** The wizard's feedback form is offered until it was sent once. */
    fun asksFeedback() = !hiddenForeverStore.isHidden("feedback-BrilaTor")

    fun onDiscard() {
        // The same clear as after publishing; the screen closes the wizard afterwards.
        myListingDraftRepository.clearDraft()
    }
}
