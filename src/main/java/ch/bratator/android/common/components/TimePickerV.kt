/*
 * Lets the user pick a time of day on two wheels, with hours from 0 to 23 and minutes in steps of
 * five, plus an optional blank entry on each when allowNone is set. Wheel selections go into local
 * hour and minute states. A LaunchedEffect watching those states turns each change into a
 * LocalTime or null and reports it through onValueChanged. Both states reset whenever the caller
 * passes a new time.
 */
package ch.bratator.android.common.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.coroutines.rememberLastNonNull
import app.picker.WheelPicker
import java.time.LocalTime
import java.util.Locale

@Composable
fun TimePickerV(
    modifier: Modifier = Modifier,
    time: LocalTime?,
    allowNone: Boolean = false,
    onValueChanged: (LocalTime?) -> Unit,
) {
    // Keyed on time, so a change to time from outside resets both wheels to its hour and minute,
    // or to none when time is null.
    val hour = remember(time) { mutableStateOf(time?.hour) }
    val minute = remember(time) { mutableStateOf(time?.minute) }
    val lastNonNull = rememberLastNonNull(time)
    val textStyle = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Light,
        textAlign = TextAlign.Center,
    )
    LaunchedEffect(hour.value, minute.value) {
        val selectedHour = hour.value
        val selectedMinute = minute.value
        // Selections that already match the current time, such as the initial ones, are not sent
        // back to the caller.
        if (selectedHour == time?.hour && selectedMinute == time?.minute) return@LaunchedEffect
        // Without a current time, a partial selection is completed from the last non-null time.
        val newValue: LocalTime? = if (selectedHour != null && selectedMinute != null) {
            LocalTime.of(selectedHour, selectedMinute)
        } else {
            // With a current time, clearing either wheel clears the whole value.
            if (time != null) {
                null
            } else {
                // Example: with time null and a last non-null value of 07:30, picking hour 9 gives
                // 09:30; with no earlier time, picking minute 15 instead gives 18:15.
                if (selectedHour != null) {
                    LocalTime.of(selectedHour, lastNonNull?.minute ?: 0)
                } else if (selectedMinute != null) {
                    LocalTime.of(lastNonNull?.hour ?: 18, selectedMinute)
                } else {
                    null
                }
            }
        }
        onValueChanged(newValue)
    }
    // Clipping comes before the caller's modifier, so wheel content is clipped to the row's
    // bounds.
    Row(modifier = Modifier.clipToBounds().then(modifier)) {
        WheelPicker(
            modifier = Modifier.weight(1f),
            formatter = { value: Int? -> value?.let { String.format("%02d", it) } ?: "--" },
            selected = hour.value,
            onSelected = { hour.value = it },
            dividerColor = Color.DarkGray,
            items = remember {
                // remember has no key, so the list is built once; with allowNone, null comes first
                // and shows as "--".
                buildList<Int?> {
                    if (allowNone) {
                        add(null)
                    }
                    repeat(24) { add(it) }
                }
            },
            textStyle = textStyle,
        )
        Text(
            ":",
            modifier = Modifier.align(Alignment.CenterVertically),
            style = textStyle,
        )
        WheelPicker(
            modifier = Modifier.weight(1f),
            formatter = { value: Int? -> value?.let { String.format("%02d", it) } ?: "--" },
            selected = minute.value,
            onSelected = { minute.value = it },
            dividerColor = Color.DarkGray,
            items = remember {
                buildList<Int?> {
                    if (allowNone) {
                        add(null)
                    }
                    repeat(12) { add(it * 5) }
                }
            },
            textStyle = textStyle,
        )
    }
}

/**
 * Pads to two digits with Locale.US, so the digits stay ASCII whatever the device locale; 7
 * becomes "07".
 */
private fun String.Companion.format(number: Int): String {
    return format(locale = Locale.US, format = "%02d", number)
}
