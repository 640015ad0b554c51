/*
 * Renders a Form with a single email field backed by EmailCheckFormVM. The submitted result
 * carries a LoginStep and is passed to onSubmitFinished.
 */
package login.forms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.common.Dimens
import form.Form
import form.FormResult
import app.form.fields.EmailFormTextField
import ch.bratator.android.R
import login.LoginStep
import login.forms.models.EmailCheckFormVM

@Composable
fun EmailCheckForm(
    formModel: EmailCheckFormVM,
    onSubmitFinished: (FormResult<LoginStep>) -> Unit
) = Form(
    model = formModel,
    alertText = stringResource(R.string.email_check_title),
    buttonText = stringResource(R.string.email_check_submit),
    onSubmitFinished = onSubmitFinished,
) { submit ->
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.spaceUnit)) {
        // The model must define an "email" field or the !! throws during composition; the trailing
        // icon submits the form just like the button.
        EmailFormTextField(
            field = formModel.getField("email")!!,
            imeAction = ImeAction.Done,
            onTrailingIconClick = submit
        )
    }
}
