/*
 * Two plain text styles for forms: errors in the error color, and hints centered in the subtitle
 * color. Callers pass already resolved strings.
 */
package form

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import app.core.AppColors

/** The message under a field whose text breaks a rule or was refused by the server. */
@Composable
fun FormErrorText(text: String) {
    Text(text = text, color = AppColors.errorText)
}

/** The hint above a form's submit button: why the form can't be sent yet. */
@Composable
fun FormHint(text: String) {
    Text(text = text, color = AppColors.subtitleText, textAlign = TextAlign.Center)
}
