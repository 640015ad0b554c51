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
import app.buttons.TextButton
import app.model.NumberRange
import app.picker.WheelPicker
import app.state.MinMaxPickerState
import app.common.Dimens
import ch.bratator.android.ResourceIds2

@Composable
fun MinMaxPickerSheetV(
    initialValue: NumberRange,
    values: List<Double>,
    texts: MinMaxPickerTexts,
    onSave: (NumberRange) -> Unit,
    onCloseSheetRequested: () -> Unit,
) {
    // Keying on initialValue and values builds a fresh state when either changes, dropping any
    // unsaved selection.
    val state = remember(initialValue, values) {
        MinMaxPickerState(initialValue, values)
    }
    // Collected with lifecycle awareness, so the label and wheels redraw on each state change
    // while the sheet is visible.
    val value by state.flow.collectAsStateWithLifecycle()

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextButton(
                text = stringResource(ResourceIds2.global_reset),
                horizontalPadding = Dimens.Spacing.horizontalEdge,
                onClick = { state.reset() },
            )
            TextButton(
                text = stringResource(ResourceIds2.global_save),
                horizontalPadding = Dimens.Spacing.horizontalEdge,
                onClick = { state.result().let {
                    onSave(it)
                    // The sheet closes only after onSave has been handed the range.
                    onCloseSheetRequested()
                } },
            )
        }
        HairlineDivider()
        Text(
            text = rangeLabel(value, texts),
            modifier = Modifier.padding(vertical = Dimens.Spacing.textVertical),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.Spacing.horizontalEdge)
                .padding(vertical = Dimens.Spacing.sectionVertical),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            WheelPicker(
                modifier = Modifier,
                formatter = texts.valueFormatter,
                selected = value.min?.toDouble(),
                onSelected = { state.setMin(it) },
                dividerColor = Color.DarkGray,
                items = state.minOptions,
                textStyle = LocalTextStyle.current,
            )
            WheelPicker(
                modifier = Modifier,
                formatter = texts.valueFormatter,
                selected = value.max?.toDouble(),
                onSelected = { state.setMax(it) },
                dividerColor = Color.DarkGray,
                items = state.maxOptions,
                textStyle = LocalTextStyle.current,
            )
        }
    }
}
