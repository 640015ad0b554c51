/*
 * Drives a listing wizard: it follows the navigation flow to track the shown wizard step and the
 * steps that remain active, checks the listing quota for new and copied listings, and exposes a
 * paywall URL while the quota is reached. initialize starts step tracking and the quota check.
 * init resets navigation, fetches exporters and phone numbers, and then opens a gate that lets a
 * combined flow refresh the draft and step flows on every later change. Long-running collections
 * run on the application scope and are cancelled through the cleared flag once the view model is
 * cleared. Small action classes hold the asynchronous tasks and reach back into the view model's
 * private state.
 */
package brilator

import analytics.events.Analytics
import analytics.events.BrilaTorEvents
import android.net.Uri
import androidx.lifecycle.ViewModel
import app.core.ApplicationScope
import app.core.NavigationHelper
import app.core.logWarning
import app.repository.ExporterRepository
import app.repository.PhoneNumberRepository
import app.repository.QuotaRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.Exporter
import ch.bratator.android.model.BrilaTorType
import ch.bratator.android.model.MyListingUpdate
import ch.bratator.android.model.ValidationState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import listing.ListingSection
import listing.WizardState as NavigationEvent
import listing.WizardStep as SectionId
import kotlin.time.Duration.Companion.milliseconds

/** The view model's name for launching on the application scope. */
private fun ApplicationScope.withScope(block: suspend () -> Unit) = launchAsyncOn(block = block)

internal class BrilaTorVM(
    private val navigationHelper: NavigationHelper,
    private val appScopeProvider: ApplicationScope,
    private val exporterRepository: ExporterRepository,
    private val phoneNumberRepository: PhoneNumberRepository,
    private val quotaRepository: QuotaRepository,
    private val analytics: Analytics,
) : ViewModel() {
    // Holds the steps still active in the wizard; StateCollector removes each step the user
    // leaves, and setActiveSteps replaces the whole set.
    private val activeStepsMutable = MutableStateFlow(setOf<SectionId>())
    // Holds the last wizard step seen from navigation, and is null before the first emission or
    // while navigation is on a non-wizard state; only StateCollector writes it.
    private var currentStep: SectionId? = null

    val activeSteps = activeStepsMutable.asStateFlow()
    /** The section the shown step scrolls to (its scrollToSection). */
    val listingRequestsChannel = MutableSharedFlow<ListingSection>()
    /**
     * Emits the first exporter's purchase URL while the quota is reached, otherwise null (also while
     * no exporter is loaded).
     */
    val paywall: Flow<Uri?> =
        combine(exporterRepository.observeExporters(), quotaRepository.hasReachedQuota) { exporters, reachedQuota ->
            val exporter = exporters.firstOrNull()
            // With exporters [A] and reachedQuota true this yields A's purchaseUrl; reachedQuota
            // false, an empty list or a null purchaseUrl all yield null.
            exporter?.purchaseUrl?.takeIf { reachedQuota }
        }

    // Starts true and is set back to true on every navigation change; otherwise it holds whether
    // any validated section reported changes in the last updateValidation.
    var applyStateChanges: Boolean = true
        private set
    var brilaTorType: BrilaTorType? = null
        private set
    // Flips to true once, in onCleared; every launchUntilCleared call waits on it before
    // cancelling its block.
    private val cleared = MutableStateFlow(false)
    /**
     * Starts as false and takes the quota check result once it finishes.
     */
    private val quotaChecked = MutableStateFlow(false)
    // Feeds the refresh combine in init, so each new value written here re-runs the draft and
    // step-flow refresh once the gate has opened.
    val brilaTorState = MutableStateFlow(BrilaTorState())

    override fun onCleared() {
        // Wakes every launchUntilCleared waiter, which then cancels its block.
        cleared.value = true
        super.onCleared()
    }

    /** Runs [block] on the application scope until this view model is cleared. */
    private fun launchUntilCleared(block: suspend () -> Unit) = appScopeProvider.withScope {
        // coroutineScope returns only after cleared turns true, even if the block finishes first,
        // and cancelling the collector stops flows that never end on their own.
        coroutineScope {
            val collector = launch { block() }
            cleared.first { it }
            collector.cancel()
        }
    }

    fun initialize(listingType: BrilaTorType) {
        brilaTorType = listingType

        launchUntilCleared {
            // Non-wizard navigation states map to null, so the collector drops the current step
            // without choosing a new one.
            navigation()
                .map { (it as? NavigationEvent.Wizard)?.step }
                .collect(StateCollector(this@BrilaTorVM))
        }

        // Only new and copied listings check the quota; edit flows leave quotaChecked at false.
        appScopeProvider.withScope {
            when (listingType) {
                is BrilaTorType.CreateListing,
                is BrilaTorType.CopyListing,
                -> {
                    // A RepositoryException is logged inside the action, so quotaChecked keeps its
                    // false value when the check fails.
                    CheckListingQuotaAction(this@BrilaTorVM).run()
                }

                is BrilaTorType.EditListing,
                is BrilaTorType.EditDraft,
                -> {
                    // Nothing
                }
            }
        }
    }

    // The refresh collector starts first, but its gate opens only after navigation has been reset
    // and re-targeted and exporters and phone numbers have been fetched.
    fun init(fetchExporters: FetchExportersAction, fetchPhoneNumbers: FetchPhoneNumbersAction, delayedVM: InitializeStateDelayed) {
        appScopeProvider.withScope {
            // Gates the refresh: combine emits nothing until every source has emitted, and the
            // filtered take(1) emits only once this flag turns true.
            val initializeState = MutableStateFlow(false)
            // Re-runs the draft and step-flow refresh whenever the wizard state, active steps,
            // exporters or quota flag change, but only after the gate has opened once; collected
            // on its own until the view model is cleared, since it never ends.
            launchUntilCleared { combine(
                initializeState.filter { it }.take(1),
                brilaTorState,
                activeStepsMutable,
                exporterRepository.observeExporters(),
                quotaChecked,
                transform = {
                        _,
                        wizardState,
                        _,
                        _,
                        _,
                    ->
                    wizardState.updateDraft { it }
                    wizardState.updateStepFlows()
                    Unit
                },
            ).collect() }

            // These calls suspend one after another; an exception in any of them stops the
            // sequence before the gate opens, so the refresh never starts.
            delayedVM.run()
            fetchExporters.run()
            fetchPhoneNumbers.run()
            initializeState.value = true
        }
    }

    /** The wizard's navigation state. */
    fun navigation(): Flow<NavigationEvent> = navigationHelper.navigation()

    // Hands the callback to the application scope instead of calling it directly here.
    fun initialized(onInitialized: () -> Unit) {
        appScopeProvider.withScope {
            onInitialized()
        }
    }

    // Stores the quota result itself, so true means the quota is reached, not merely that the
    // check ran.
    private fun setQuotaChecked(hasReachedListingQuota: Boolean) {
        quotaChecked.value = hasReachedListingQuota
    }

    private fun triggerApplyChanges() {
        applyStateChanges = true
    }

    // Reads the validation holder before replacing mylisting and active in the state, then
    // validates every section against the new values; force comes from KeepStateUpToDate.
    private fun updateValidation(mylisting: MyListingUpdate, active: Set<SectionId>, force: Boolean) {
        val hasValidation = brilaTorState.value.hasValidation
        brilaTorState.value = brilaTorState.value.copy(mylisting = mylisting, active = active)
        hasValidation.forEach { validations ->
            validations.forEach { section ->
                section.validate(active, force, mylisting)
            }
        }
        // TODO: better do this on a notifyDataChanged callback?
        applyStateChanges = hasValidation.sections.any { it.hasChanges }
    }

    // Delegates to brilaTorState.updateDraft, the same call that the refresh in init makes with an
    // identity update.
    suspend fun updateDraft(update: (ListingDraft) -> ListingDraft) {
        brilaTorState.updateDraft(update)
    }

    fun updateStepFlows() {
        brilaTorState.updateStepFlows()
    }

    fun trackStageAndStep(event: NavigationEvent) {
        appScopeProvider.withScope {
            TrackStageAction(this@BrilaTorVM, event).run()
        }
    }

    fun onSectionSelected(section: ListingSection) {
        appScopeProvider.withScope {
            SectionSelectedAction(this@BrilaTorVM, section).run()
        }
    }

    // Replaces the set outright; StateCollector later removes steps from it one at a time as the
    // user moves on.
    suspend fun setActiveSteps(newSections: Set<SectionId>) {
        activeStepsMutable.update { newSections }
    }

    // Null yields false; an empty list yields true because all is true on no elements; otherwise
    // every pair must be COMPLETE, and any other state gives false.
    class AllCompleteCheck : (List<Pair<ListingSection, ValidationState>>?) -> Boolean {
        override fun invoke(sections: List<Pair<ListingSection, ValidationState>>?): Boolean {
            return sections != null && sections.all { (_, validation) ->
                validation == ValidationState.COMPLETE
            }
        }
    }

    // Private, so only initialize runs it, and only for create and copy flows.
    private class CheckListingQuotaAction(private val savedVm: BrilaTorVM) {
        suspend fun run() {
            try {
                val hasReachedListingQuota =
                    savedVm.quotaRepository.hasReachedListingQuota()
                savedVm.setQuotaChecked(hasReachedListingQuota)
            } catch (ex: RepositoryException) {
                logWarning(
                    tag = "BrilaTorVM",
                    message = "Failed to check listing quota",
                    e = ex,
                )
            }
        }
    }

    class FetchExportersAction(private val vm: BrilaTorVM) {
        suspend fun run() {
            vm.exporterRepository.fetch()
        }
    }

    class FetchPhoneNumbersAction(private val vm: BrilaTorVM) {
        suspend fun run() {
            vm.phoneNumberRepository.fetch()
        }
    }

    // Resets navigation, waits 500 ms and then sends the wizard to uri; init runs it before
    // fetching, so the gate stays closed for at least that long.
    class InitializeStateDelayed(
        private val vm: BrilaTorVM,
        private val uri: Uri,
    ) {
        suspend fun run() {
            vm.navigationHelper.reset()
            delay(500.milliseconds)
            vm.navigationHelper.navigateTo(uri)
        }
    }

    class KeepStateUpToDate(private val vm: BrilaTorVM) {
        suspend fun combine(
            mylisting: MyListingUpdate,
            active: Set<SectionId>,
            exporters: List<Exporter>,
        ) {
            // With three exporters, a CreateListing type and isTemporary null, force is true; a
            // null isTemporary counts as not temporary, while EditListing or an empty exporter
            // list always gives false.
            val force =
                exporters.isNotEmpty() &&
                    vm.brilaTorType !is BrilaTorType.EditListing
                    && mylisting.isTemporary != true
            vm.updateValidation(mylisting, active, force)
        }
    }

    private class SectionSelectedAction(
        private val vm: BrilaTorVM,
        private val section: ListingSection,
    ) {
        suspend fun run() {
            // Wait 500ms before requesting the selected section
            delay(500.milliseconds)
            // listingRequestsChannel has no replay, so a section emitted while nothing collects it
            // is not kept for later collectors.
            vm.listingRequestsChannel.emit(section)
        }
    }

    private class StateCollector(
        private val vm: BrilaTorVM,
    ) : FlowCollector<SectionId?> {
        /**
         * Example: with active {ADDRESS, PRICE}, current ADDRESS and next value PRICE, the result
         * is active {PRICE} and current PRICE; a null value removes the current step and clears
         * it.
         */
        override suspend fun emit(value: SectionId?) {
            // The step being left is no longer active
            vm.currentStep?.let {
                vm.activeStepsMutable.update { active -> active - it }
            }

            vm.currentStep = value
            vm.triggerApplyChanges()
        }
    }

    private class TrackStageAction(
        private val vm: BrilaTorVM,
        private val event: NavigationEvent,
    ) {
        /**
         * Initialization yields null and is not tracked; every other state maps to one analytics
         * event.
         */
        suspend fun run() {
            when (event) {
                is NavigationEvent.Initialization -> {
                    null
                }

                is NavigationEvent.Paywall -> {
                    BrilaTorEvents.BrilaTorShowPaywallEvent
                }

                is NavigationEvent.Wizard -> {
                    // This when is an exhaustive expression, so a new wizard step needs its own
                    // event here before the code compiles.
                    when (event.step) {
                        SectionId.ADDRESS -> BrilaTorEvents.BrilaTorShowAddressStepEvent
                        SectionId.PRICE -> BrilaTorEvents.BrilaTorShowPriceStepEvent
                        SectionId.IMAGES -> BrilaTorEvents.BrilaTorShowImagesStepEvent
                        SectionId.DESCRIPTION -> BrilaTorEvents.BrilaTorShowDescriptionStepEvent
                        SectionId.CONTACT_DETAILS -> BrilaTorEvents.BrilaTorShowContactDetailsStepEvent
                        SectionId.OVERVIEW -> BrilaTorEvents.BrilaTorShowOverviewEvent
                    }
                }

                is NavigationEvent.PhoneVerification -> {
                    BrilaTorEvents.BrilaTorShowPhoneVerificationEvent
                }

                is NavigationEvent.Purchase -> {
                    BrilaTorEvents.BrilaTorShowPurchaseEvent
                }
            }?.let { items ->
                vm.analytics.track(items)
            }
        }
    }
}
