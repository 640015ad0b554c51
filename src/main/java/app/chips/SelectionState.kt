/*
 * Keeps a map from chip keys to ChipModel values in a state flow and replaces it with a fresh map
 * on every change, so collectors of getState see each new value. Setters copy the current map and
 * apply their edit in update, which then re-runs enforceSingleSelection when singleSelect is
 * false. The constructor applies the same rule to the initial map.
 */
package app.chips

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SelectionState<ChipType>(
    chipTextResources: Map<ChipType, Int>,
    chips: List<ChipType>? = null,
    private val singleSelect: Boolean = true
) {
    /**
     * Chips named in chips start checked, and entries of chips that are not keys of
     * chipTextResources are ignored.
     */
    private val state = chipTextResources
        .mapValues { (_, textResource) ->
            ChipModel(textResource = textResource)
        }
        .mapValues { (chip, model) ->
            model.copy(isChecked = chips?.contains(chip) == true)
        }
        .toMutableMap()
        .let { map ->
            if (singleSelect) {
                map
            } else {
                map.enforceSingleSelection()
            }
        }
        .let { MutableStateFlow<Map<ChipType, ChipModel>>(it) }

    private fun Map<ChipType, ChipModel>.countSelected() =
        if (isEmpty()) {
            0
        } else {
            count { it.value.isChecked }
        }

    // While fewer than two chips are checked, the checked ones are disabled so they cannot be unchecked.
    private fun MutableMap<ChipType, ChipModel>.enforceSingleSelection() = apply {
        // Example with A, B and C where only A is checked: the count is 1, so A becomes disabled
        // and B and C enabled. Once B is also checked, the count is 2 and all three are enabled.
        val enable = countSelected() < 2

        forEach { (chip, model) ->
            this[chip] = model.copy(isEnabled = !enable || !model.isChecked)
        }
    }

    private fun update(block: (MutableMap<ChipType, ChipModel>) -> Unit) {
        state.value = state.value.toMutableMap()
            .apply(block)
            .apply {
                if (!singleSelect) {
                    enforceSingleSelection()
                }
            }
    }

    @get:Synchronized
    val selectedChips
        get() =
            state.value
                .filterValues { it.isChecked }
                .keys
                .toList()

    fun getState(): StateFlow<Map<ChipType, ChipModel>> = state

    @Synchronized
    fun setChipSelected(
        chip: ChipType,
        checked: Boolean
    ) {
        update { map ->
            map[chip]?.let { model ->
                if (model.isEnabled || checked) {
                    map[chip] = model.copy(isChecked = checked)
                }
            }
        }
    }

    @Synchronized
    fun setSelectedChips(chips: List<ChipType>?) {
        update { map ->
            map.forEach { (chip, _) ->
                map[chip]?.let { model ->
                    map[chip] = model.copy(isChecked = chips?.contains(chip) == true)
                }
            }
        }
    }
}
