/*
 * Renders a FormField as a single-line text input labelled with the phone string resource,
 * forwarding the modifier and IME action.
 */
package app.form.fields

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import ch.bratator.android.R
import form.FormField
import form.FormTextField

@Composable
fun PhoneFormTextField(
    field: FormField,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    onTrailingIconClick: (() -> Unit)? = null
) {
    // onTrailingIconClick is handed to FormTextField as onDone; no trailing icon or transform is
    // supplied here.
    FormTextField(
        field = field,
        modifier = modifier,
        label = stringResource(R.string.phoneLabel),
        imeAction = imeAction,
        singleLine = true,
        onDone = onTrailingIconClick
    )
}
