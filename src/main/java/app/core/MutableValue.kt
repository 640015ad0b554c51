package app.core

import cs.b0_2
import cs.p0_2

/**
 * A state holder that can hold an empty value.
 */
interface MutableValue<T> : b0_2<T?> {
    /**
     * Exposed separately from isEmpty so callers can read the state without observing it.
     */
    val hasValue: Boolean

    val isEmpty: p0_2<Boolean>

    /**
     * Sets the value to the given [value].
     */
    fun update(value: T?)
}
