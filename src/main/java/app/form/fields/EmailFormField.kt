/*
 * Defines an email form field with no capitalization or autocorrect, an email keyboard, and
 * emailRules for validation.
 */
package app.form.fields

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.emailRules
import form.FormField

class EmailFormField(
    text: String = ""
) : FormField(
    initialValue = text,
    capitalization = KeyboardCapitalization.None,
    autoCorrect = false,
    keyboardType = KeyboardType.Email,
    validationRules = emailRules
)
