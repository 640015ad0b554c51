/*
 * Shows a range picker with a header row of reset and save links, the formatted current range, and
 * two wheels for the lower and upper bound. A RangeSliderState holds the selection. Its state flow
 * is collected into value, which drives the label and the selected item of each wheel. Wheel
 * callbacks, reset and save all go back through that same state object. Saving reads the range
 * from the state, hands it to onSave and then asks the caller to close the sheet.
 */
package ch.bratator.android.common.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.chips.RangeSliderState
import app.model.NumberRange
import app.picker.WheelPicker
import app.common.Dimens
import app.ui.components.HairlineDivider
import app.ui.components.LinkText
import app.ui.components.MinMaxPickerTexts
import app.ui.components.formatMinMax
import ch.bratator.android.ResourceIds2

@Composable
fun MinMaxPickerSheetV(
    initialValue: NumberRange,
    values: List<Double>,
    texts: MinMaxPickerTexts,
    onSave: (NumberRange) -> Unit,
    onCloseSheetRequested: () -> Unit,
) {
    // Keyed on initialValue and values, so a new initial range or a new value list builds a fresh
    // state and drops any selection in progress.
    val state = remember(initialValue, values) {
        RangeSliderState(initialValue, values)
    }
    // Collected with the lifecycle, so updates pause while the host is below the started state;
    // each setStart, setEnd or reset reaches the UI through this value.
    val value by state.state.collectAsStateWithLifecycle()

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            LinkText(
                text = stringResource(ResourceIds2.global_reset),
                modifier = Modifier.padding(horizontal = Dimens.space16),
                onClick = { state.reset() },
            )
            LinkText(
                text = stringResource(ResourceIds2.global_save),
                modifier = Modifier.padding(horizontal = Dimens.space16),
                onClick = { state.getRange().let {
                    onSave(it)
                    onCloseSheetRequested()
                } },
            )
        }
        HairlineDivider()
        Text(
            text = formatMinMax(value, texts),
            modifier = Modifier.padding(vertical = Dimens.space8),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.space16)
                .padding(vertical = Dimens.space16),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            WheelPicker(
                modifier = Modifier,
                formatter = texts.textForValue,
                selected = value.min?.toDouble(),
                onSelected = { state.setStart(it) },
                dividerColor = Color.DarkGray,
                items = state.start,
                textStyle = LocalTextStyle.current,
            )
            WheelPicker(
                modifier = Modifier,
                formatter = texts.textForValue,
                selected = value.max?.toDouble(),
                onSelected = { state.setEnd(it) },
                dividerColor = Color.DarkGray,
                items = state.end,
                textStyle = LocalTextStyle.current,
            )
        }
    }
}
