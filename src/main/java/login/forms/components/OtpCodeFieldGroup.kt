/*
 * Shows the one-time-code hint text with an OTP code input below it, both bound to the caller's
 * layout. The caller's modifier reaches only the input, and tapping the input's trailing icon runs
 * formSubmit.
 */
package login.forms.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import form.FormField
import app.form.fields.OtpCodeFormTextField
import ch.bratator.android.R
import androidx.compose.ui.text.input.ImeAction

@Composable
fun OtpCodeFieldGroup(
    field: FormField,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    formSubmit: () -> Unit
) {
    Text(
        text = stringResource(R.string.otpCodeHint),
        color = AppColors.textColor,
        style = MaterialTheme.typography.body1
    )

    // The hint and the input are emitted as two siblings with no wrapper, so the parent Column or
    // Row decides how they are placed.
    OtpCodeFormTextField(
        field = field,
        modifier = modifier,
        imeAction = imeAction,
        onTrailingIconClick = formSubmit
    )
}
