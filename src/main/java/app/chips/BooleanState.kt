/*
 * Stores a nullable boolean as a three-way index in a state flow; setIndex and setBooleanValue
 * both write it, and booleanValue maps it back.
 */
package app.chips

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

// Holds an optional boolean as an index: 0 = null, 1 = true, 2 = false.
class BooleanState(index: Int) {
    constructor(value: Boolean?) : this(value.indexOf())

    init {
        // Both constructors pass through this check, so an index outside 0 to 2 throws before any
        // state exists.
        require(index in 0 until 3)
    }

    private val indexState = MutableStateFlow(index)
    private val indexFlow = indexState.asStateFlow()

    val booleanValue get() = when (indexFlow.value) {
        0 -> null
        1 -> true
        else -> false
    }

    val flow get() = indexFlow

    fun setIndex(index: Int) {
        require(index in 0 until 3)
        indexState.value = index
    }

    fun setBooleanValue(value: Boolean?) {
        indexState.value = value.indexOf()
    }

    companion object {
        const val STEP_COUNT = 8

        private fun Boolean?.indexOf() = when (this) {
            null -> 0
            true -> 1
            false -> 2
        }
    }
}
