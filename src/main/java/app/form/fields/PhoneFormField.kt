/*
 * Defines a phone form field with a phone keyboard, no capitalization or autocorrect, and
 * phoneRules for validation.
 */
package app.form.fields

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.phoneRules
import form.FormField

class PhoneFormField(
    text: String = ""
) : FormField(
    initialValue = text,
    capitalization = KeyboardCapitalization.None,
    autoCorrect = false,
    keyboardType = KeyboardType.Phone,
    validationRules = phoneRules
)
