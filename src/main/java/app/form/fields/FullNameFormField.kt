/*
 * Defines a full-name form field that capitalizes words, has autocorrect off, uses a text keyboard
 * and validates with nameRules.
 */
package app.form.fields

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.nameRules
import form.FormField

class FullNameFormField(
    text: String = ""
) : FormField(
    initialValue = text,
    capitalization = KeyboardCapitalization.Words,
    autoCorrect = false,
    keyboardType = KeyboardType.Text,
    validationRules = nameRules
)
