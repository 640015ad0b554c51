package login.forms.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.core.urls
import app.coroutines.rememberUrlOpener
import form.FormField
import app.form.fields.PasswordFormTextField
import app.ui.components.LinkText
import ch.bratator.android.ResourceIds2
import r2.x_2

/**
 * Password field with an optional forgot-password link that opens an external URL.
 */
@Composable
fun PasswordGroup(
    passwordFieldModel: FormField,
    modifier: Modifier = Modifier,
    imeAction: x_2 = x_2.b.d(),
    showForgotPassword: Boolean = true,
    onSubmit: (() -> Unit)? = null
) {
    // A null onSubmit is passed through unchanged.
    PasswordFormTextField(
        fieldModel = passwordFieldModel,
        modifier = modifier,
        imeAction = imeAction,
        onSubmit = onSubmit
    )

    if (showForgotPassword) {
        // Obtained only when the link is shown, so hidden links create no opener.
        val openURL = rememberUrlOpener()
        LinkText(
            text = stringResource(ResourceIds2.forgotPassword),
            onClick = { openURL.open(urls.forgotPassword) }
        )
    }
}
