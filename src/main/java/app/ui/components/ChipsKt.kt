/*
 * Shows the chips of a selection model as a tappable flow row, plus a variant that can be
 * expanded. `Chips` collects the model's state and draws one `Chip` per entry. A tap sends the
 * opposite of that chip's current checked value back through `setChipSelected`. `ExpandableChips`
 * keeps a local expanded flag. It hands `ExpandableBox` a column of blank placeholder chips for
 * the collapsed measure and the real `Chips` as content, and `ShowMoreButton` flips the flag.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.chips.SelectionState
import app.common.Dimens

/**
 * Renders the chips of [chipsModel] in a flow row; tapping a chip toggles its selection.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun <ChipType> Chips(
    chipsModel: SelectionState<ChipType>,
    modifier: Modifier = Modifier
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so chip
    // updates pause while the screen is in the background.
    val chips by chipsModel.getState().collectAsStateWithLifecycle()

    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Dimens.space8),
        verticalArrangement = Arrangement.Top,
        modifier = modifier
    ) {
        // Each click sends the negation of the state shown at the last recomposition, so a chip
        // only changes once the model emits new state.
        chips.forEach { chip ->
            Chip(
                text = stringResource(chip.value.textResource),
                selected = chip.value.isChecked,
                enabled = chip.value.isEnabled,
                onClick = { chipsModel.setChipSelected(chip.key, !chip.value.isChecked) }
            )
        }
    }
}

/**
 * Renders an expandable list of chips with a show-more toggle.
 *
 * While collapsed, [count] empty placeholder chips are shown; once expanded, the full [Chips]
 * are shown. The toggle button below switches between the two.
 */
@Composable
fun <ChipType> ExpandableChips(
    chipsModel: SelectionState<ChipType>,
    count: Int,
    modifier: Modifier = Modifier
) {
    // Starts collapsed and is remembered per composition, so it resets to collapsed when this
    // leaves composition.
    var isExpanded by remember { mutableStateOf(false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ExpandableBox(
            expanded = isExpanded,
            measureCollapsed = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A count of zero or below gives an empty range, so no placeholders are drawn.
                    for (i in 0 until count) {
                        Chip(
                            text = ""
                        )
                    }
                }
            },
            content = {
                Chips(
                    chipsModel = chipsModel
                )
            }
        )
        ShowMoreButton(
            expanded = isExpanded,
            onClick = { isExpanded = !isExpanded }
        )
    }
}
