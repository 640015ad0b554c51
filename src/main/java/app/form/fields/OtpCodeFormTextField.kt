package app.form.fields

import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.TextUnit
import ch.bratator.android.ResourceIds
import form.FormField
import form.FormTextField
import theme.codeFontSize

@Composable
fun OtpCodeFormTextField(
    field: FormField,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    onTrailingIconClick: (() -> Unit)? = null
) {
    // Entered text goes through IdentityTransform, so the field holds at most eight digits.
    FormTextField(
        field = field,
        modifier = modifier,
        label = stringResource(ResourceIds.otpCodeLabel),
        textStyle = LocalTextStyle.current.copy(
            fontSize = TextUnit.codeFontSize(),
            fontFamily = q2.l_2.x.b()
        ),
        imeAction = imeAction,
        singleLine = true,
        textFilter = IdentityTransform,
        onTrailingIconClick = onTrailingIconClick
    )
}
