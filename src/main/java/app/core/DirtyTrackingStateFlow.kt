package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

internal class DirtyTrackingStateFlow<T>(
    private val innerFlow: MutableStateFlow<T>,
) : MutableStateFlow<T> by innerFlow, MutableValue<T> {

    /**
     * Starts equal to the initial value, so a new instance is not dirty until the value changes.
     * Held in a flow, so marking the current value saved also reaches isEmpty's collectors.
     */
    private val savedValue = MutableStateFlow(innerFlow.value)

    override val isDirty: Boolean
        get() = value != savedValue.value

    override val isEmpty: StateFlow<Boolean>
        get() = DerivedStateFlow({ isDirty }, combine(innerFlow, savedValue) { value, saved -> value != saved })

    /**
     * Sets the saved value first, so after update isDirty is false.
     */
    override fun update(value: T) {
        savedValue.value = value
        innerFlow.value = value
    }
}
