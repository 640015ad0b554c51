/*
 * Shows a ListRow with a label filling the free width and a Switch at the end; tapping anywhere on
 * the row asks the caller to flip the checked value.
 */
package components.listrows

import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import app.common.switchColors

/** List row with a leading label and a Switch */
@Composable
fun ListRowSwitch(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Keyed on both inputs so the lambda always negates the current checked value and calls the
    // latest callback.
    val onRowClick = remember(checked, onCheckedChange) {
        { onCheckedChange(!checked) }
    }
    // The Switch gets no onCheckedChange, so it takes no clicks itself and the whole row, marked
    // with Role.Switch, is the single toggle target.
    ListRow(
        onClick = onRowClick,
        role = Role.Switch,
        content = {
            ListRowText(label, Modifier.weight(1f))
            Switch(
                checked = checked,
                onCheckedChange = null,
                colors = switchColors(),
            )
        },
    )
}
