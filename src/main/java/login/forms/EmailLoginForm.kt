/*
 * Shows a Form with an email field and a password group backed by EmailLoginFormVM. When it first
 * enters composition it moves focus to the password field and opens the software keyboard. A
 * remembered FocusRequester is attached to the password group, and a one-shot LaunchedEffect later
 * targets it.
 */
package login.forms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.common.Dimens
import form.Form
import form.FormResult
import app.form.fields.EmailFormTextField
import ch.bratator.android.R
import kotlinx.coroutines.delay
import login.forms.components.PasswordGroup
import login.forms.models.EmailLoginFormVM

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EmailLoginForm(
    formModel: EmailLoginFormVM,
    onSubmitFinished: (FormResult<Unit>) -> Unit
) {
    // Remembered so the modifier and the effect share one requester across recompositions.
    val focusRequester = remember { FocusRequester() }
    // May be null, in which case the safe call below skips showing the keyboard.
    val keyboardController = LocalSoftwareKeyboardController.current

    Form(
        model = formModel,
        alertText = stringResource(R.string.email_login_title),
        buttonText = stringResource(R.string.email_login_submit),
        onSubmitFinished = onSubmitFinished
    ) { submit ->
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit),
            horizontalAlignment = Alignment.Start
        ) {
            // ImeAction.Next has no submit handler here; only the password group submits.
            EmailFormTextField(
                field = formModel.getField("email")!!,
                imeAction = ImeAction.Next
            )
            // Both fields are fetched with !!, so the model must define "email" and "password" or
            // composition throws.
            PasswordGroup(
                field = formModel.getField("password")!!,
                imeAction = ImeAction.Done,
                onSubmit = submit,
                modifier = Modifier
                    .focusRequester(focusRequester)
            )
        }
    }

    // Keyed on Unit, so it runs once on entering composition and not on recomposition; it is
    // cancelled if the form leaves composition during the delay.
    LaunchedEffect(Unit) {
        // Short pause before focusing the password field and showing the keyboard
        delay(50)
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
