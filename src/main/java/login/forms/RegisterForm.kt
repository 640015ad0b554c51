/*
 * Renders the account registration form inside the shared Form wrapper, passing it the model, the
 * register submit and clear strings, and the caller's onSubmitFinished callback. The content
 * lambda lays out a title text, then email, full name, phone and two password fields. Each field
 * is bound by name to a model field that must exist, since !! throws otherwise. All fields but the
 * last use ImeAction.Next. The last uses Done, a repeat-password label, and the Form-provided
 * submit as its trailing icon click. A remembered FocusRequester tied to the full name field is
 * focused once after first composition, and then the keyboard is shown.
 */
package login.forms

import androidx.compose.material.Text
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

import app.form.fields.EmailFormTextField
import app.form.fields.FullNameFormTextField
import app.form.fields.PasswordFormTextField
import app.form.fields.PhoneFormTextField

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle

import androidx.compose.ui.text.input.ImeAction

import login.forms.models.RegisterFormModel

/**
 * The form used when a user creates a new account.
 *
 * @param formModel The [Form] model for this [Form].
 * @param onSubmitFinished A callback invoked after the form submission
 */
@Composable
internal fun RegisterForm(
    formModel: RegisterFormModel,
    onSubmitFinished: (FormResult<Unit>) -> Unit,
) {
    // The requester is attached to the full name field, not to the first (email) field, so initial
    // focus lands on full name.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Form
    Form(
        model = formModel,
        buttonText = stringResource(R.string.library_forms_buttonRegisterSubmitText),
        alertText = stringResource(R.string.library_forms_buttonRegisterClearText),
        onSubmitFinished = onSubmitFinished,
    ) { submit ->
        // Fields
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit), horizontalAlignment = Alignment.Start) {
            // Header
            ProvideTextStyle(MaterialTheme.typography.body1) {
                // The title takes the theme's body1 style from the surrounding ProvideTextStyle,
                // not from an argument on Text.
                Text(text = stringResource(R.string.library_forms_registerTitle))
            }

            // Email
            EmailFormTextField(
                field = formModel.getField("email")!!,
                imeAction = ImeAction.Next,
            )

            // Full name
            FullNameFormTextField(
                field = formModel.getField("fullName")!!,
                modifier = Modifier.focusRequester(focusRequester),
                imeAction = ImeAction.Next,
            )

            // Phone
            PhoneFormTextField(
                field = formModel.getField("phone")!!,
                imeAction = ImeAction.Next,
            )

            // Password 1
            PasswordFormTextField(
                field = formModel.getField("password1")!!,
                imeAction = ImeAction.Next,
            )

            // Password 2
            PasswordFormTextField(
                field = formModel.getField("password2")!!,
                label = stringResource(R.string.library_forms_fieldRepeatPassword),
                imeAction = ImeAction.Done,
                onTrailingIconClick = submit,
            )
        }
    }

    // Focus the full name field after a short delay
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once on entry into composition and not on recomposition,
        // waiting 50 ms before the focus request.
        delay(50)
        focusRequester.requestFocus()
        // keyboard may be null, and then no keyboard is shown.
        keyboard?.show()
    }
}
