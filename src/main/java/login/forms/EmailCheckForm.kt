package login.forms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import app.common.AppTheme.Dimens
import form.Form
import form.FormResult
import app.form.fields.EmailFormTextField
import ch.bratator.android.ResourceIds2
import login.LoginStep
import login.forms.models.EmailCheckForm

/**
 * Single-field form whose result carries the next login step.
 */
@Composable
fun EmailCheckForm(
    formModel: EmailCheckForm,
    onSubmitFinished: (FormResult<LoginStep>) -> Unit
) = Form(
    model = formModel,
    title = stringResource(ResourceIds2.email_check_title),
    submitLabel = stringResource(ResourceIds2.email_check_submit),
    onSubmitFinished = onSubmitFinished,
) { submit ->
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.spaceUnit)) {
        // Fails with a null pointer exception if the model defines no email field; Done on the
        // keyboard submits the form.
        EmailFormTextField(
            field = formModel.getField(EmailCheckForm.EMAIL)!!,
            imeAction = ImeAction.Done,
            onSubmit = submit
        )
    }
}
