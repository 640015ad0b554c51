package login.forms

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.o1_2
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

import o0.p1_2
import o0.r3_2

import r2.x_2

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
    // Attached to the full name field, not email, so focus starts on the second field.
    val focusRequester = remember { FocusRequester() }
    val keyboard = o1_2.l().current

    // Form
    Form(
        model = formModel,
        submitButtonText = stringResource(R.string.library_forms_buttonRegisterSubmitText),
        clearButtonText = stringResource(R.string.library_forms_buttonRegisterClearText),
        onSubmitFinished = onSubmitFinished,
    ) { submit ->
        // Fields
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit), horizontalAlignment = Alignment.Start) {
            // Header
            r3_2.a(p1_2.a.c().a()) {
                // The title sits inside the same spaced column as the fields, so it takes the same
                // spacing.
                Text(text = stringResource(R.string.library_forms_registerTitle))
            }

            // Email
            EmailFormTextField(
                formField = formModel.getField("email")!!,
                imeAction = x_2.b.d(),
            )

            // Full name
            FullNameFormTextField(
                formField = formModel.getField("fullName")!!,
                modifier = Modifier.focusRequester(focusRequester),
                imeAction = x_2.b.d(),
            )

            // Phone
            PhoneFormTextField(
                formField = formModel.getField("phone")!!,
                imeAction = x_2.b.d(),
            )

            // Password 1
            PasswordFormTextField(
                formField = formModel.getField("password1")!!,
                imeAction = x_2.b.d(),
            )

            // Password 2
            PasswordFormTextField(
                formField = formModel.getField("password2")!!,
                placeholderText = stringResource(R.string.library_forms_fieldRepeatPassword),
                imeAction = x_2.b.b(),
                formSubmit = submit,
            )
        }
    }

    // Focus the full name field after a short delay
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. The delay lets the full name field attach its
        // focusRequester before focus is requested; otherwise the request fails.
        delay(50)
        focusRequester.e()
        // Does nothing when no keyboard controller is present.
        keyboard?.a()
    }
}
