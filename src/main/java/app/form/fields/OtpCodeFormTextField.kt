/*
 * Renders a FormField as a single-line OTP input with the OTP label, the theme's code font size in
 * the default font family, and a digits-only transform.
 */
package app.form.fields

import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.TextUnit
import ch.bratator.android.R
import form.FormField
import form.FormTextField
import app.ui.theme.codeFontSize
import androidx.compose.ui.text.font.FontFamily

@Composable
fun OtpCodeFormTextField(
    field: FormField,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    onTrailingIconClick: (() -> Unit)? = null
) {
    // IdentityTransform is passed as transform, so "123 456" maps to "123456" and anything past
    // eight digits is dropped; onTrailingIconClick is forwarded as onDone.
    FormTextField(
        field = field,
        modifier = modifier,
        label = stringResource(R.string.otpCodeLabel),
        textStyle = LocalTextStyle.current.copy(
            fontSize = TextUnit.codeFontSize,
            fontFamily = FontFamily.Default
        ),
        imeAction = imeAction,
        singleLine = true,
        transform = IdentityTransform,
        onDone = onTrailingIconClick
    )
}
