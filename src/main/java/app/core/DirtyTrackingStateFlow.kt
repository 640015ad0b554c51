package app.core

import app.coroutines.mapState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class DirtyTrackingStateFlow<T>(
    private val innerFlow: MutableStateFlow<T>,
) : MutableStateFlow<T> by innerFlow, MutableValue<T> {

    /**
     * Starts equal to the initial value, so a new instance is not dirty until the value changes.
     */
    private var savedValue: T = innerFlow.value

    override val isDirty: Boolean
        get() = value != savedValue

    override val isEmpty: StateFlow<Boolean>
        get() = innerFlow.mapState { it != savedValue }

    /**
     * Sets the saved value first, so after update isDirty is false.
     */
    override fun update(value: T) {
        savedValue = value
        innerFlow.value = value
    }
}
