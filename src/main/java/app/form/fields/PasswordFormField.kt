/*
 * Defines a password form field with a password keyboard, no capitalization or autocorrect, and
 * passwordRules for validation.
 */
package app.form.fields

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.passwordRules
import form.FormField

class PasswordFormField(
    text: String = ""
) : FormField(
    initialValue = text,
    capitalization = KeyboardCapitalization.None,
    autoCorrect = false,
    keyboardType = KeyboardType.Password,
    validationRules = passwordRules
)
