/*
 * Binds a segmented control to a BooleanState, with a label filling the free width beside it. The
 * current selection is read from model.flow, and a tapped index goes to model.setIndex.
 */
package components.listrows

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.chips.BooleanState
import app.ui.components.segmentedControl

@Composable
fun ListRowThreeWaySwitch(
    model: BooleanState,
    text: String,
    titles: List<String>,
) {
    // The control shows whatever value the flow last emitted, so a tap changes it only once
    // model.flow emits after setIndex.
    val stateValue = model.flow.collectAsStateWithLifecycle()
    ListRow(
        content = {
            ListRowText(
                text,
                modifier = Modifier.weight(1f)
            )
            segmentedControl(
                stateValue.value,
                titles,
                Modifier,
                onSelected = { index ->
                    model.setIndex(index)
                }
            )
        }
    )
}
