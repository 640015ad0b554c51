/*
 * Immutable display state of one chip: text resource, checked and enabled flags.
 */
package app.chips

data class ChipModel(
    val textResource: Int,
    val isChecked: Boolean = false,
    val isEnabled: Boolean = true
)
