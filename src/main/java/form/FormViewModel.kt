/*
 * Base class for form screens, where each subclass supplies its fields by string key and a
 * performSubmit that reports its result through a callback. submit validates every field locally,
 * marks loading, and then maps the result into valid, error and per-field error state. The state
 * is exposed as read-only StateFlows backed by private mutable ones. enabled turns false when
 * local validation fails or when the result carries messages for known fields.
 */
package form

import androidx.lifecycle.ViewModel
import app.core.TextErrorMessage
import app.util.formatMessages
import ch.bratator.android.model.Error
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class FormViewModel<ResultType>: ViewModel() {
    abstract fun performSubmit(onResult: (FormResult<ResultType>) -> Unit)

    private val _enabled = MutableStateFlow(true)
    val enabledFlow = _enabled.asStateFlow()

    private val _valid = MutableStateFlow(true)
    val validFlow = _valid.asStateFlow()

    private val _error = MutableStateFlow<Error?>(null)
    val error = _error.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow = _loading.asStateFlow()

    abstract fun getFields(): Map<String, FormField>

    /**
     * getFields is called again on each lookup, so an unknown key returns null.
     */
    fun getField(key: String) = getFields()[key]
    fun getFieldText(key: String) = getField(key)?.valueFlow?.value
    /**
     * Only keys found in both maps are copied, and fields missing from fieldValues keep their
     * current text.
     */
    fun applyFieldValues(fieldValues: Map<String, FormField>) {
        getFields().forEach { (key, field) ->
            fieldValues[key]?.let { field.setValue(it.valueFlow.value) }
        }
    }

    /**
     * Messages for keys with no matching field are ignored. If none match, enabled goes back to
     * true.
     */
    private fun showFieldErrors(result: FormResult<ResultType>) {
        val fieldMessages = result.error?.fieldMessages ?: emptyMap()

        var enabled = true
        getFields().forEach { (key, field) ->
            val messages = fieldMessages[key]
            if (messages != null) {
                enabled = false
                field.setError(TextErrorMessage(formatMessages(messages)))
            }
        }
        _enabled.value = enabled
    }

    // Every field is validated, so each one can show its own error
    private fun checkAllValid(): Boolean {
        // The loop does not stop at the first invalid field.
        var valid = true
        getFields().forEach { (_, field) ->
            if (!field.isValid()) {
                valid = false
            }
        }
        _enabled.value = valid
        return valid
    }

    fun submit(onFinished: (FormResult<ResultType>) -> Unit = {}) {
        // The previous error is cleared first, so a local validation failure leaves error null and
        // never touches loading.
        _error.value = null
        if (!checkAllValid()) {
            return
        }

        _loading.value = true
        performSubmit {
            // Loading is cleared before the result is applied, so observers never see loading
            // together with a stale error.
            _loading.value = false
            // validFlow changes only after a submit that passed local validation.
            _valid.value = it.isSuccess
            _error.value = it.error
            if (!it.isSuccess) {
                showFieldErrors(it)
            }
            onFinished(it)
        }
    }
}
