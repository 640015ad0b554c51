/*
 * draws a labelled checkbox where the whole row, both box and text, is a single toggleable target.
 * A tap hands the negated checked value to onCheckedChanged, and the box only changes when the
 * caller passes that new value back in as checked.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.selection.toggleable
import app.common.Dimens
import app.common.AppCheckboxColors

@Composable
fun BratatorCheckbox(label: String, checked: Boolean, onCheckedChanged: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.toggleable(
            value = checked,
            onValueChange = onCheckedChanged
        ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.space5),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // the row handles toggling, so the checkbox itself takes no clicks
        Checkbox(
            checked = checked, onCheckedChange = null, colors = AppCheckboxColors
        )
        // weight(1f) gives the label the width left after the box, so a long label wraps inside
        // the row instead of pushing past its end.
        Text(label, modifier = Modifier.weight(1f))
    }
}
