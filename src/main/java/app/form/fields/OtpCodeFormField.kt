/*
 * Defines an OTP code form field with a number keyboard, no capitalization or autocorrect, and
 * otpCodeRules for validation.
 */
package app.form.fields

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.otpCodeRules
import form.FormField

class OtpCodeFormField(
    text: String = ""
) : FormField(
    initialValue = text,
    capitalization = KeyboardCapitalization.None,
    autoCorrect = false,
    keyboardType = KeyboardType.Number,
    validationRules = otpCodeRules
)
