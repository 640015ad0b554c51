package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A state holder that can hold an empty value.
 */
interface MutableValue<T> : MutableStateFlow<T> {
    /**
     * Exposed separately from isEmpty so callers can read the state without observing it.
     */
    val isDirty: Boolean

    val isEmpty: StateFlow<Boolean>

    /**
     * Sets the value to the given [value].
     */
    fun update(value: T)
}
