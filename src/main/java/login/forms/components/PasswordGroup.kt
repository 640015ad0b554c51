/*
 * Renders a password input for a form field and, when showForgotPassword is true, a link below it
 * that opens the password reset address outside the app.
 */
package login.forms.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.core.urls
import app.coroutines.rememberExternalLinkOpener
import form.FormField
import app.form.fields.PasswordFormTextField
import app.ui.components.LinkText
import ch.bratator.android.R
import androidx.compose.ui.text.input.ImeAction

@Composable
fun PasswordGroup(
    field: FormField,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    showForgotPassword: Boolean = true,
    onSubmit: (() -> Unit)? = null
) {
    // When onSubmit keeps its null default, the trailing icon receives null as its click handler.
    PasswordFormTextField(
        field = field,
        modifier = modifier,
        imeAction = imeAction,
        onTrailingIconClick = onSubmit
    )

    if (showForgotPassword) {
        // The opener is remembered inside the if, so it exists only while the forgot-password link
        // is shown.
        val openURL = rememberExternalLinkOpener()
        LinkText(
            text = stringResource(R.string.forgotPassword),
            onClick = { openURL.openLink(urls.passwordResetUrl) }
        )
    }
}
