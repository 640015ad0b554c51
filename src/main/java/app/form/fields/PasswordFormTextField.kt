/*
 * Renders a FormField as a single-line password input whose trailing icon toggles between masked
 * and plain display. The visibility flag is remembered local state that feeds the visual
 * transformation and the icon choice. The label defaults to the password string resource, and
 * onTrailingIconClick is forwarded as onDone.
 */
package app.form.fields

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import ch.bratator.android.R
import app.ui.components.IconButtonV
import app.core.AppColors
import form.FormField
import form.FormTextField

@Composable
fun PasswordFormTextField(
    field: FormField,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.passwordLabel),
    imeAction: ImeAction = ImeAction.Default,
    initialVisible: Boolean = false,
    onTrailingIconClick: (() -> Unit)? = null
) {
    // initialVisible only seeds the flag on first composition; later changes to that argument are
    // ignored while this instance stays composed.
    var passwordVisible by remember { mutableStateOf(initialVisible) }
    // Masking is display-only, so the field's text itself is unchanged. While hidden, a new
    // PasswordVisualTransformation is created on each recomposition.
    val visualTransformation =
        if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()

    // The click lambda is remembered so the same instance is reused across recompositions.
    // Flipping passwordVisible recomposes this function and swaps the transformation.
    FormTextField(
        field = field,
        modifier = modifier,
        label = label,
        imeAction = imeAction,
        visualTransformation = visualTransformation,
        singleLine = true,
        trailingIcon = {
            IconButtonV(onClick = remember { { passwordVisible = !passwordVisible } }) {
                // VisibilityOff is shown while the text is visible and Visibility while it is
                // masked. The icon has no content description.
                Icon(
                    imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = null,
                    tint = AppColors.iconTint
                )
            }
        },
        onDone = onTrailingIconClick
    )
}
