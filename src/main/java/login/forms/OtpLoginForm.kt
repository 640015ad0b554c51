/*
 * Renders a one-time-code login form with only an email field and an OTP code group, wrapped in
 * the shared Form with the email submit and clear strings. The submit action that Form passes into
 * its content lambda becomes the OTP group's formSubmit, next to the group's ImeAction.Done. The
 * email field uses Next. A FocusRequester kept by remember is bound to the OTP group, and a
 * one-time effect focuses it and then raises the software keyboard.
 */
package login.forms

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column

import ch.bratator.android.R

import app.common.Dimens

import form.Form
import form.FormResult

import kotlinx.coroutines.delay

import login.forms.components.OtpCodeFieldGroup

import app.form.fields.EmailFormTextField

import androidx.compose.ui.text.input.ImeAction

import login.forms.models.OtpLoginFormVM as OtpLoginFormModel

/**
 * A one-time pass code login form consisting of an email and an OTP code field.
 *
 * @param formModel The [Form] model for this [Form]
 * @param onSubmitFinished A callback invoked after the form submission
 */
@Composable
internal fun OtpLoginForm(
    formModel: OtpLoginFormModel,
    onSubmitFinished: (FormResult<Unit>) -> Unit,
) {
    // remember keeps the same requester across recompositions, so the one bound to the OTP group
    // is the one the effect below focuses.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Form
    Form(
        model = formModel,
        buttonText = stringResource(R.string.library_forms_buttonEmailSubmitText),
        alertText = stringResource(R.string.library_forms_buttonEmailClearText),
        onSubmitFinished = onSubmitFinished,
    ) { submit ->
        // Fields
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit), horizontalAlignment = Alignment.Start) {
            // The model must provide "email" and "otp" fields, since !! throws a
            // NullPointerException if getField returns null.
            EmailFormTextField(
                field = formModel.getField("email")!!,
                imeAction = ImeAction.Next,
            )
            OtpCodeFieldGroup(
                field = formModel.getField("otp")!!,
                modifier = Modifier.focusRequester(focusRequester),
                imeAction = ImeAction.Done,
                formSubmit = submit,
            )
        }
    }

    // Focus the OTP field after a short delay
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this block only on first composition, and the 50 ms delay
        // comes before the focus request.
        delay(50)
        focusRequester.requestFocus()
        // The safe call skips showing when no keyboard controller is available.
        keyboard?.show()
    }
}
