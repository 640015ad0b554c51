/*
 * Draws the listing wizard and drives its navigation. On the first composition for a view model it
 * resets the navigation helper, marks which steps count as active, opens the start state and then
 * keeps BrilaTorVM's state in line with the draft, the active steps and the exporters. Every move
 * goes through show, which first makes the shown step write its fields and only then navigates.
 * Paywall and phone verification replace the whole wizard UI while they are the state, and
 * publishing passes through phone verification when it is needed.
 */
package brilator

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Scaffold
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.core.AppColors
import app.coroutines.LocalSessionListener
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import brilator.steps.AddressStepV
import brilator.steps.ContactDetailsStepV
import brilator.steps.DescriptionStepV
import brilator.steps.ImagesStepV
import brilator.steps.PriceStepV
import brilator.steps.overviewScreen
import ch.bratator.android.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import listing.ListingSection
import listing.WizardState
import listing.WizardStep
import app.navigation.DestinationNavigationRequest
import app.navigation.GarbeMexDestination
import app.navigation.Route

/**
 * The listing wizard on [BrilaTorVM]: one step at a time in [WizardStep] order, back and next in the footer, the
 * overview's sections leading back to their step. Closing asks before the draft is discarded; the last step saves
 * the draft or publishes the listing.
 */
@Composable
fun BrilaTorScreen() {
    val navigationHelper = LocalSessionListener.current
    // Two view models: BrilaTorVM provides navigation, the active steps, validation and the
    // paywall, while BrilaTorScreenVM provides the route type, the draft flows and the save,
    // publish and discard actions.
    val vm = lifecycleAwareViewModel<BrilaTorVM>()
    val host = lifecycleAwareViewModel<BrilaTorScreenVM>()
    // Stays Initialization until navigation() emits; nothing is drawn in that state (see the when
    // below).
    val state by vm.navigation().collectAsStateWithLifecycle(WizardState.Initialization)
    val activeSteps by vm.activeSteps.collectAsStateWithLifecycle()
    // Read once from the current value. BrilaTorState.updateDraft copies the state with the same
    // StepValidations, so this flow keeps following the sections' validations.
    val sections by vm.brilaTorState.value.hasValidation.states.collectAsStateWithLifecycle()
    val paywallUrl by vm.paywall.collectAsStateWithLifecycle(null)
    var showDiscardDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(vm) {
        // Once a view model: new listings judge each step once it was left, edits all at once.
        if (vm.brilaTorType != null) return@LaunchedEffect
        // Not the step an earlier wizard was left on.
        navigationHelper.reset()
        // SectionValidation subtracts this set from all steps, so an empty set makes every section
        // subject to validation right away.
        vm.setActiveSteps(if (host.isEdit) emptySet() else WizardStep.entries.toSet())
        vm.initialize(host.brilaTorType)
        // Edits of a listing or draft open on the overview; new and copied listings open on the
        // address step.
        val start = if (host.isEdit) WizardState.Wizard.getOverviewState() else WizardState.Wizard.getAddressState()
        vm.init(BrilaTorVM.FetchExportersAction(vm), BrilaTorVM.FetchPhoneNumbersAction(vm), BrilaTorVM.InitializeStateDelayed(vm, start.uri))
    }
    LaunchedEffect(vm) {
        // Reruns whenever the draft, the active steps or the exporters change; filterNotNull holds
        // everything back until a draft exists. Each round first refreshes the wizard state and
        // then publishes the validations, so the overview sees the new results. collect() with no
        // action only keeps the combined flow running for the effect's lifetime.
        combine(host.draftUpdates.filterNotNull(), vm.activeSteps, host.exporters) { update, active, exporters ->
            BrilaTorVM.KeepStateUpToDate(vm).combine(update, active, exporters)
            vm.updateStepFlows()
        }.collect()
    }
    // Keyed on state, so it runs once per state change.
    LaunchedEffect(state) { vm.trackStageAndStep(state) }
    // New and copied listings check the quota while the wizard starts; the paywall shows once the wizard did.
    val showPaywall = paywallUrl != null && !host.isEdit && state != WizardState.Initialization
    LaunchedEffect(showPaywall) { if (showPaywall) navigationHelper.navigateTo(WizardState.Paywall.uri) }
    val show: (WizardState) -> Unit = { next ->
        scope.launch {
            // This emit suspends until the shown step has taken the request, so the step writes
            // its fields before the next state is opened.
            host.applyChanges()
            navigationHelper.navigateTo(next.uri)
        }
    }
    // Publishing closes the wizard, tells My Listings and offers its feedback form (GarbeMex) until that was sent
    // once; the result is set last, as opening the form clears it.
    val publish: () -> Unit = {
        scope.launch {
            // Diverts to phone verification; its onSuccess runs publish again from the start.
            if (host.needsPhoneVerification()) return@launch navigationHelper.navigateTo(WizardState.PhoneVerification.uri)
            // Null means nothing was sent, for example because there is no draft or the request
            // failed and the host already reported it; the wizard then stays open.
            val result = host.onPublish() ?: return@launch
            navigationHelper.close()
            if (host.asksFeedback()) navigationHelper.navigate(object : DestinationNavigationRequest(), Route by GarbeMexDestination {})
            navigationHelper.setResult(result)
        }
    }
    // Paywall and phone verification return early and draw only their own screen; with no paywall
    // URL, and in Initialization or Purchase, nothing is drawn.
    val step = when (val shown = state) {
        WizardState.Paywall -> return PaywallV(paywallUrl ?: return, onContinue = { show(WizardState.Wizard.getAddressState()) }, onCancel = navigationHelper::close)
        WizardState.PhoneVerification -> return PhoneVerificationV(onSuccess = publish, onCancel = { show(WizardState.Wizard.getOverviewState()) })
        is WizardState.Wizard -> shown.step
        else -> return
    }
    // Required-field hints show once the step was left before.
    val hideErrors = step in activeSteps
    // Opens the section's step first, then tells the view model which section was chosen.
    val sectionSelected: (ListingSection) -> Unit = {
        show(WizardState.Wizard(it.step()))
        vm.onSectionSelected(it)
    }

    // System back moves one step back; on the first step it asks about discarding instead of
    // leaving.
    BackHandler {
        if (step.previous() != null) show(WizardState.Wizard(step).previousStep()) else showDiscardDialog = true
    }

    // The title counts steps from one: ordinal 1 shows as step 2 of WizardStep.entries.size.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.brilaTorStepTitle, step.ordinal + 1, WizardStep.entries.size),
                leading = { NavCloseButton(false) { showDiscardDialog = true } },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .background(AppColors.backgroundLight),
        ) {
            // weight(1f) gives the step all the height the footer row leaves free.
            Box(modifier = Modifier.weight(1f)) {
                // Each editing step gets vm.listingRequestsChannel and the host's applyChanges
                // flow; the overview gets the published sections and sectionSelected instead.
                when (step) {
                    WizardStep.ADDRESS -> AddressStepV(host.brilaTorType, vm.listingRequestsChannel, host.applyChanges, hideErrors)
                    WizardStep.PRICE -> PriceStepV(vm.listingRequestsChannel, host.applyChanges, hideErrors)
                    WizardStep.IMAGES -> ImagesStepV(vm.listingRequestsChannel, host.applyChanges)
                    WizardStep.DESCRIPTION -> DescriptionStepV(vm.listingRequestsChannel, host.applyChanges)
                    WizardStep.CONTACT_DETAILS ->
                        ContactDetailsStepV(host.brilaTorType, vm.listingRequestsChannel, host.applyChanges, !hideErrors)
                    WizardStep.OVERVIEW -> overviewScreen(host.brilaTorType, sections, sectionSelected)
                }
            }
            Row(
                modifier = Modifier
                    .shadow(4.dp)
                    .background(AppColors.backgroundLight)
                    .fillMaxWidth()
                    .padding(vertical = Dimens.space24, horizontal = Dimens.space16),
            ) {
                // Back is hidden on the first step, which has no previous step.
                if (step.previous() != null) {
                    SecondaryButton(text = stringResource(R.string.back)) { show(WizardState.Wizard(step).previousStep()) }
                }
                Spacer(modifier = Modifier.weight(1f))
                // The last step has no next step, so Next is replaced by save-draft and publish.
                if (step.next() != null) {
                    PrimaryButton(text = stringResource(R.string.brilaTorNext)) { show(WizardState.Wizard(step).nextStep()) }
                } else {
                    SecondaryButton(text = stringResource(R.string.brilaTorSaveDraft)) {
                        // onSaveDraft does not suspend, so the wizard closes right after it
                        // returns.
                        host.onSaveDraft()
                        navigationHelper.close()
                    }
                    PrimaryButton(text = stringResource(R.string.brilaTorPublish), onClick = publish)
                }
            }
        }
    }

    // Dismissing keeps the wizard open; confirming clears the draft through onDiscard and closes.
    if (showDiscardDialog) {
        AlertDialog(
            onDismissRequest = { showDiscardDialog = false },
            title = ComposableSingletons.lambda1,
            text = ComposableSingletons.lambda2,
            confirmButton = {
                TextButton(onClick = {
                    host.onDiscard()
                    navigationHelper.close()
                }) { ComposableSingletons.lambda3() }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardDialog = false }) { ComposableSingletons.lambda4() }
            },
        )
    }
}
