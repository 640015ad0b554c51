/*
 * Renders a login form with email, password and OTP code fields inside the shared Form wrapper.
 * Form gets the model, the email submit and clear strings, and the caller's onSubmitFinished
 * callback. Form hands its content lambda a submit action, which is passed to the OTP group as
 * formSubmit. The email field uses ImeAction.Next and the OTP group uses Done. A remembered
 * FocusRequester is attached to the OTP group and is focused once after first composition, and
 * then the software keyboard is shown.
 */
package login.forms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource

import ch.bratator.android.R

import app.common.Dimens

import form.Form
import form.FormResult

import kotlinx.coroutines.delay

import login.forms.components.PasswordGroup
import login.forms.components.OtpCodeFieldGroup

import app.form.fields.EmailFormTextField

import androidx.compose.ui.text.input.ImeAction

import login.forms.models.EmailOtpLoginFormVM as EmailOtpLoginFormModel

@Composable
internal fun EmailOtpLoginForm(
    formModel: EmailOtpLoginFormModel,
    onSubmitFinished: (FormResult<Unit>) -> Unit,
) {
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
            // getField must return a field for "email", "password" and "otp", because each !!
            // throws a NullPointerException on null.
            EmailFormTextField(
                field = formModel.getField("email")!!,
                imeAction = ImeAction.Next,
            )
            PasswordGroup(
                field = formModel.getField("password")!!,
                showForgotPassword = false,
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
        // Keyed on Unit, this effect runs once when the form enters composition, not on each
        // recomposition, and waits 50 ms before requesting focus.
        delay(50)
        focusRequester.requestFocus()
        // keyboard is null when no software keyboard controller is provided, and then showing is
        // skipped.
        keyboard?.show()
    }
}
