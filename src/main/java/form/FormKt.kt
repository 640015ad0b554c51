/*
 * Renders a form around caller-supplied fields. Form collects the view model's loading, valid,
 * enabled and error flows as lifecycle-aware state and passes their current values to FormContent,
 * which draws the fields, an optional hint, a submit button and a loading alert. Pressing submit
 * calls the model's submit, and its result is forwarded to onSubmitFinished.
 */
package form

import app.alert.InfoAlert
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import ch.bratator.android.model.Error
import app.common.Dimens
import app.ui.components.InfoAlertV
import app.ui.components.PrimaryButton
import app.coroutines.toHumanReadableString

@Composable
fun <ResultType> Form(
    model: FormViewModel<ResultType>,
    buttonText: String,
    alertText: String? = null,
    onSubmitFinished: (FormResult<ResultType>) -> Unit,
    content: @Composable (onSubmit: () -> Unit) -> Unit
) {
    // Collection follows the lifecycle, so each new flow value recomposes FormContent.
    val isLoading = model.loadingFlow.collectAsStateWithLifecycle()
    val isValid = model.validFlow.collectAsStateWithLifecycle()
    val isEnabled = model.enabledFlow.collectAsStateWithLifecycle()
    val error = model.error.collectAsStateWithLifecycle()

    FormContent(
        isLoading = isLoading.value,
        isValid = isValid.value,
        isEnabled = isEnabled.value,
        error = error.value,
        buttonText = buttonText,
        alertText = alertText,
        onSubmit = {
            model.submit { result -> onSubmitFinished(result) }
        },
        content = content,
    )
}

@Composable
fun FormContent(
    isLoading: Boolean,
    isValid: Boolean,
    isEnabled: Boolean,
    error: Error?,
    buttonText: String,
    alertText: String? = null,
    onSubmit: () -> Unit,
    content: @Composable (onSubmit: () -> Unit) -> Unit
) {
    // A disabled form takes priority. For example, isEnabled false with isValid false shows the
    // disabled hint, not the error.
    val hint: String? = when {
        !isEnabled -> stringResource(R.string.formDisabledHint)
        // No invalid hint appears while loading. Otherwise the model's error text is shown, or the
        // generic hint when the error is null.
        !isValid && !isLoading -> error?.toHumanReadableString() ?: stringResource(R.string.formInvalidHint)
        else -> null
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(space = Dimens.SpacingFractions.spaceUnit),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content(onSubmit)
        // A zero-height item still gets spacedBy gaps on both sides, which doubles the space below
        // the content.
        Spacer(Modifier.height(0.dp))

        hint?.let {
            FormHint(it)
        }

        // Only loading disables the button. Invalid or disabled forms stay clickable.
        PrimaryButton(
            text = buttonText,
            enabled = !isLoading,
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth()
        )

        if (isLoading) {
            // The alert text is wrapped in a lambda only when it is given, and the second lambda
            // argument is empty.
            InfoAlertV(
                InfoAlert(if (alertText != null) { { alertText } } else null, true),
                {}
            )
        }
    }
}
