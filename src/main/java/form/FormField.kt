/*
 * Holds a field's text, error, focus and visibility as state flows that the form's views collect.
 * setValue updates the error without marking the field visible. setError, onBlur and isValid all
 * go through setError, which does mark it visible.
 */
package form

import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.core.ValidationRule
import app.core.findFirstViolation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One text field of a form: its text, its keyboard settings and the rules its text must satisfy.
 * An error is kept from the first change on, but shown only once the field is visible: after it
 * lost focus, after a check of the whole form, or when the server sent a message for it.
 */
open class FormField(
    initialValue: String = "",
    val capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
    val autoCorrect: Boolean = true,
    val keyboardType: KeyboardType = KeyboardType.Text,
    private val validationRules: List<ValidationRule> = emptyList(),
) {
    private val _value = MutableStateFlow(initialValue)
    val valueFlow: StateFlow<String> = _value.asStateFlow()

    private val _error = MutableStateFlow<ValidationRule?>(null)
    val errorFlow: StateFlow<ValidationRule?> = _error.asStateFlow()

    private val _focus = MutableStateFlow(false)
    val focusFlow: StateFlow<Boolean> = _focus.asStateFlow()

    private val _visible = MutableStateFlow(false)
    val visibleFlow: StateFlow<Boolean> = _visible.asStateFlow()

    fun setValue(value: String) {
        _value.value = value
        // The first broken rule in list order wins, so the order of validationRules decides which
        // message appears. Null means the text passes every rule.
        _error.value = value.findFirstViolation(validationRules)
    }

    fun setError(error: ValidationRule?) {
        _error.value = error
        // Visibility is never set back to false, so once shown, errors keep updating visibly as
        // the text changes.
        _visible.value = true
    }

    fun onFocus() {
        _focus.value = true
    }

    fun onBlur() {
        _focus.value = false
        // Leaving the field validates it, which reveals any error it already has.
        isValid()
    }

    /** Checks the text against the rules and shows the first one it breaks. */
    fun isValid(): Boolean {
        setError(_value.value.findFirstViolation(validationRules))
        return _error.value == null
    }
}
