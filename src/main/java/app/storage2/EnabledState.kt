/*
 * Holds a boolean flag, initially false, in a StateFlow that callers can observe read-only or read
 * directly. setEnabled is its only writer.
 */
package app.storage2

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EnabledState {
    private val _enabled = MutableStateFlow(false)
    val enabled: StateFlow<Boolean>
        get() = _enabled.asStateFlow()

    fun setEnabled(enabled: Boolean) {
        this._enabled.value = enabled
    }

    val isEnabled: Boolean
        get() = _enabled.value
}
