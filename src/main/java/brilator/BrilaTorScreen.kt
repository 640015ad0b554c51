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
import kotlinx.coroutines.launch
import listing.WizardState
import listing.WizardStep
import app.navigation.DestinationNavigationRequest
import app.navigation.GarbeMexDestination
import app.navigation.Route

/**
 * The listing wizard: one step at a time in [WizardStep] order, back and next in the footer, the
 * overview's sections leading back to their step. Closing asks before the draft is discarded; the
 * last step saves the draft or publishes the listing.
 */
@Composable
fun BrilaTorScreen() {
    val navigationHelper = LocalSessionListener.current
    val vm = lifecycleAwareViewModel<BrilaTorScreenVM>()
    val wizardState by vm.wizardState.collectAsStateWithLifecycle()
    val viewedSteps by vm.viewedSteps.collectAsStateWithLifecycle()
    val sections by vm.sections.collectAsStateWithLifecycle()
    var showDiscardDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val overlay by vm.overlay.collectAsStateWithLifecycle()
    // Publishing closes the wizard and offers its feedback form (GarbeMex) until that was sent once.
    val publish: () -> Unit = {
        scope.launch {
            if (vm.onPublish()) {
                navigationHelper.close()
                if (vm.asksFeedback()) navigationHelper.navigate(object : DestinationNavigationRequest(), Route by GarbeMexDestination {})
            }
        }
    }
    when (overlay) {
        WizardState.Paywall -> return PaywallV(vm.paywallUrl, onContinue = vm::onOverlayDone, onCancel = navigationHelper::close)
        WizardState.PhoneVerification -> return PhoneVerificationV(onSuccess = { vm.onOverlayDone(); publish() }, onCancel = vm::onOverlayDone)
        else -> {}
    }
    val step = wizardState.step
    // Required-field hints show once the step was left before.
    val hideErrors = step !in viewedSteps

    BackHandler {
        if (step.previous() != null) vm.onBack() else showDiscardDialog = true
    }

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
            Box(modifier = Modifier.weight(1f)) {
                when (step) {
                    WizardStep.ADDRESS -> AddressStepV(vm.brilaTorType, vm.scrollToSection, vm.applyChanges, hideErrors)
                    WizardStep.PRICE -> PriceStepV(vm.scrollToSection, vm.applyChanges, hideErrors)
                    WizardStep.IMAGES -> ImagesStepV(vm.scrollToSection, vm.applyChanges)
                    WizardStep.DESCRIPTION -> DescriptionStepV(vm.scrollToSection, vm.applyChanges)
                    WizardStep.CONTACT_DETAILS ->
                        ContactDetailsStepV(vm.brilaTorType, vm.scrollToSection, vm.applyChanges, !hideErrors)
                    WizardStep.OVERVIEW -> overviewScreen(vm.brilaTorType, sections, vm::onSectionSelected)
                }
            }
            Row(
                modifier = Modifier
                    .shadow(4.dp)
                    .background(AppColors.backgroundLight)
                    .fillMaxWidth()
                    .padding(vertical = Dimens.space24, horizontal = Dimens.space16),
            ) {
                if (step.previous() != null) {
                    SecondaryButton(text = stringResource(R.string.back), onClick = vm::onBack)
                }
                Spacer(modifier = Modifier.weight(1f))
                if (step.next() != null) {
                    PrimaryButton(text = stringResource(R.string.brilaTorNext), onClick = vm::onNext)
                } else {
                    SecondaryButton(text = stringResource(R.string.brilaTorSaveDraft)) {
                        vm.onSaveDraft()
                        navigationHelper.close()
                    }
                    PrimaryButton(text = stringResource(R.string.brilaTorPublish), onClick = publish)
                }
            }
        }
    }

    if (showDiscardDialog) {
        AlertDialog(
            onDismissRequest = { showDiscardDialog = false },
            title = ComposableSingletons.lambda1,
            text = ComposableSingletons.lambda2,
            confirmButton = {
                TextButton(onClick = {
                    vm.onDiscard()
                    navigationHelper.close()
                }) { ComposableSingletons.lambda3() }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardDialog = false }) { ComposableSingletons.lambda4() }
            },
        )
    }
}
