package login.forms.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.core.AppColors
import form.FormField
import app.form.fields.OtpCodeFormTextField
import ch.bratator.android.ResourceIds2
import r2.x_2

/**
 * Emits the hint and the field as siblings; the caller's layout decides how they are stacked.
 */
@Composable
fun OtpCodeFieldGroup(
    fieldModel: FormField,
    modifier: Modifier = Modifier,
    imeAction: x_2 = x_2.b.a(),
    onSubmit: () -> Unit
) {
    Text(
        text = stringResource(ResourceIds2.otpCodeHint),
        color = AppColors.bodyText,
        style = MaterialTheme.typography.a()
    )

    // The modifier applies only to the field, not to the hint text above it.
    OtpCodeFormTextField(
        fieldModel = fieldModel,
        modifier = modifier,
        imeAction = imeAction,
        onSubmit = onSubmit
    )
}
