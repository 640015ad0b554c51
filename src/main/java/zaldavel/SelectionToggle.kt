package zaldavel

import androidx.compose.runtime.MutableState

/**
 * Holds which date or time field is expanded; null means none is open.
 */
internal class SelectionToggle(private val state: MutableState<SelectionField?>) {
    // Selecting the already active field collapses it again.
    fun onSelect(field: SelectionField) {
        state.value = if (state.value == field) null else field
    }
}
