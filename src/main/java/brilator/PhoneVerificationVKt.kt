/*
 * Builds a phone-number verification screen in Compose. PhoneVerificationV gets a Hilt view model
 * and collects its six state flows. It passes their values and view-model method references to the
 * stateless PhoneVerificationContent, which draws the number field, the verification-type
 * dropdown, an animated code field and a footer with cancel and continue buttons. While isEnabled
 * is true, the number field is locked and the code field is shown. Back press and cancel both call
 * reset before onCancel, and any value emitted by events calls onSuccess.
 */
package brilator

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import ch.bratator.android.model.PhoneNumberVerificationType
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.core.AppColors
import app.core.PhoneValidator
import app.ui.components.DropdownField
import app.ui.components.InfoText
import app.ui.components.PrimaryButton
import app.ui.components.SecondaryButton
import app.ui.components.TextFieldV
import app.ui.components.VerticalSpacer
import app.ui.components.appSnackbarHost
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import listing.getLabel

/**
 * Draws the cancel and continue buttons aligned to the right. The caller decides whether continue
 * can be clicked.
 */
@Composable
private fun Footer(
    modifier: Modifier,
    enabled: Boolean,
    onCancel: () -> Unit,
    onContinue: () -> Unit,
) {
    Row(
        modifier = modifier
            .padding(vertical = Dimens.space24, horizontal = Dimens.space16)
            .padding(top = 4.dp),
    ) {
        // The weighted spacer takes up all free width, which pushes both buttons to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        SecondaryButton(
            text = stringResource(R.string.cancel),
            onClick = onCancel,
        )
        Spacer(modifier = Modifier.width(Dimens.space8))
        PrimaryButton(
            text = stringResource(R.string.continue_label),
            enabled = enabled,
            onClick = onContinue,
        )
    }
}

/**
 * Holds no state of its own. Every value comes in as a parameter and every user action goes out
 * through a callback, and callers may leave out any callback.
 */
@Composable
private fun PhoneVerificationContent(
    phoneNumber: String,
    errorMessage: String?,
    verificationType: PhoneNumberVerificationType,
    token: String,
    tokenInfo: String,
    isEnabled: Boolean,
    onPhoneNumberChange: (String) -> Unit = {},
    onVerificationTypeChange: (PhoneNumberVerificationType) -> Unit = {},
    onTokenChange: (String) -> Unit = {},
    onCancelClick: () -> Unit = {},
    onContinueClick: () -> Unit = {},
) {
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.phone_verification_title),
                leading = {
                    NavCloseButton(false, onCancelClick)
                },
            )
        },
        snackbarHost = appSnackbarHost(false),
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .background(AppColors.backgroundLight),
        ) {
            // weight(1f) gives the scrolling area all the height the Footer does not need, so the
            // Footer stays below it and does not scroll away.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Dimens.Horizontal.screenPadding, vertical = Dimens.space16),
            ) {
                VerticalSpacer(Dimens.space8)
                InfoText(stringResource(R.string.phone_verification_info))
                VerticalSpacer(Dimens.space16)
                // The number field is disabled while isEnabled is true, so the number cannot
                // change once the code step is showing.
                TextFieldV(
                    label = stringResource(R.string.phone_number_label),
                    value = (phoneNumber),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isEnabled,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    errorText = errorMessage ?: run {
                        // This local check runs only when the view model reports no error; an
                        // error message from the view model always wins over it.
                        if (!PhoneValidator.isValid(phoneNumber)) {
                            stringResource(R.string.invalid_phone_number)
                        } else {
                            null
                        }
                    },
                    singleLine = true,
                    onValueChange = (onPhoneNumberChange),
                )
                VerticalSpacer(Dimens.space16)
                DropdownField(
                    selected = verificationType,
                    options = remember { PhoneNumberVerificationType.entries },
                    optionLabel = { option ->
                        option.getLabel()
                    },
                    onValueChange = (onVerificationTypeChange),
                )
                // The code field only shows once isEnabled is set
                AnimatedVisibility(visible = isEnabled) {
                    Column {
                        VerticalSpacer(Dimens.space16)
                        TextFieldV(
                            label = stringResource(R.string.verification_code_label),
                            value = token,
                            modifier = Modifier.fillMaxWidth(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            onValueChange = onTokenChange,
                        )
                        // Shows whatever tokenInfo the view model supplies under the code field.
                        InfoText(tokenInfo)
                    }
                }
            }

            // Continue needs a non-blank number, and in the code step also a non-empty token. For
            // example, with a non-blank number and isEnabled false, the button is enabled even
            // with an empty token. With isEnabled true and token "", it is disabled.
            Footer(
                modifier = Modifier
                    .shadow(4.dp)
                    .background(AppColors.backgroundLight),
                enabled = phoneNumber.isNotBlank() && (!isEnabled || token.isNotEmpty()),
                onCancel = (onCancelClick),
                onContinue = (onContinueClick),
            )
        }
    }
}

@Composable
fun PhoneVerificationV(
    onSuccess: () -> Unit,
    onCancel: () -> Unit
) {
    // Hilt provides the view model, scoped to the current owner, so it keeps its state across
    // recompositions.
    val vM: PhoneVerificationViewModel = hiltViewModel()

    (vM as? LifeCycleAwareViewModel)?.let { startedLauncher ->
        val lifecycleOwner = LocalLifecycleOwner.current

        // This starts the launcher only when the view model implements LifeCycleAwareViewModel.
        // Keying on lifecycleOwner restarts it if the owner changes.
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner = lifecycleOwner, viewModel = startedLauncher)
        }
    }

    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes the screen.
    val phoneNumber by vM.phoneNumber.collectAsStateWithLifecycle()
    val errorMessage by vM.errorMessage.collectAsStateWithLifecycle()
    val verificationType by vM.verificationType.collectAsStateWithLifecycle()
    val token by vM.token.collectAsStateWithLifecycle()
    val tokenInfo by vM.tokenInfo.collectAsStateWithLifecycle()
    val isEnabled by vM.isEnabled.collectAsStateWithLifecycle()

    // The system back press follows the same path as the close and cancel buttons: reset the view
    // model first, then leave.
    BackHandler {
        vM.reset()
        onCancel()
    }

    // The Unit key starts this collector once while the screen is in composition. Every emitted
    // event counts as success, and its value is ignored.
    LaunchedEffect(Unit) {
        vM.events.collect {
            onSuccess()
        }
    }


    // Method references pass user input straight to the view model. Only cancel is wrapped, so
    // that it can also call reset.
    PhoneVerificationContent(
        phoneNumber = phoneNumber,
        token = token,
        verificationType = verificationType,
        errorMessage = errorMessage,
        tokenInfo = tokenInfo,
        isEnabled = isEnabled,
        onPhoneNumberChange = (vM::onPhoneNumberChanged),
        onVerificationTypeChange = (vM::onVerificationTypeChanged),
        onTokenChange = (vM::onTokenChanged),
        onContinueClick = (vM::onContinueClicked),
        onCancelClick = {
            vM.reset()
            onCancel()
        },
    )
}
