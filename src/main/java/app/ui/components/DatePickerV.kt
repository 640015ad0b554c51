/*
 * Shows a Material 3 date picker limited to the current and next year, where only days from
 * tomorrow (by UTC day) can be picked, and reports each new user selection as a LocalDate. The
 * picker state owns the selection. A LaunchedEffect watches it and compares it with the last
 * recorded value, so the callback fires only on a real change and never for a cleared selection.
 * Theme colours are applied, and the title, headline and mode toggle are hidden.
 */
package app.ui.components

import app.core.ThemeColors
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.core.AppColors
import app.core.ScreenColors
import app.coroutines.toLocalDate
import app.coroutines.epochMillis
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerV(
    modifier: Modifier = Modifier,
    date: LocalDate?,
    onValueChanged: (LocalDate) -> Unit,
) {
    // Remembered, so the year stays fixed for as long as this composable stays in the composition,
    // even across a new year.
    val currentYear: Int = remember { LocalDate.now().year }
    val yearRange: IntRange = IntRange(currentYear, currentYear + 1)
    // If the current year is Y, a given date in year Y+2 falls outside the range and the picker
    // opens with nothing selected.
    val datePickerState: DatePickerState = rememberDatePickerState(
        initialSelectedDateMillis = date?.takeIf { it.year in yearRange }?.epochMillis,
        yearRange = yearRange,
        initialDisplayMode = DisplayMode.Picker,
        selectableDates =
            remember {
                // Only dates from tomorrow on can be picked
                val firstValidDate: Long =
                    Instant.now().plus(1, ChronoUnit.DAYS)
                        .truncatedTo(ChronoUnit.DAYS).toEpochMilli()
                // The picker passes UTC-midnight millis for each day, so comparing them with
                // tomorrow's UTC midnight enables whole days only. Because this is remembered
                // without keys, the boundary does not move at midnight while the picker stays
                // shown.
                object : SelectableDates {
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                        return utcTimeMillis >= firstValidDate
                    }
                }
            }
    )
    // Starts with the initial selection, so the initial selection is recorded without being
    // reported.
    var oldSelectedDateMillis: Long? by remember { mutableStateOf(datePickerState.selectedDateMillis) }
    // Re-runs whenever the selection changes, including the first composition, where the old and
    // new values are equal.
    LaunchedEffect(key1 = datePickerState.selectedDateMillis) {
        if (oldSelectedDateMillis != datePickerState.selectedDateMillis) {
            // Date changed
            datePickerState.selectedDateMillis?.also { dateMillis: Long ->
                onValueChanged(dateMillis.toLocalDate())
            }
        }
        // Recorded even when the new value is null, so reselecting the same earlier date after a
        // clear is reported again.
        oldSelectedDateMillis = datePickerState.selectedDateMillis
    }

    // The container takes the screens' background colour, unlike the theme colours below.
    val containerColor: Color = ScreenColors.background
    val selectedDayContainerColor: Color = ThemeColors.lightPrimary
    val todayDateBorderColor: Color = ThemeColors.lightPrimary
    val selectedYearContainerColor: Color = ThemeColors.lightPrimary
    val todayContentColor: Color = AppColors.textColor
    val colors: DatePickerColors = DatePickerDefaults.colors(
        containerColor = containerColor,
        currentYearContentColor = AppColors.textColor,
        selectedYearContainerColor = selectedYearContainerColor,
        selectedDayContainerColor = selectedDayContainerColor,
        todayContentColor = todayContentColor,
        todayDateBorderColor = todayDateBorderColor
    )
    // Without title, headline and mode toggle, only the calendar grid is shown.
    DatePicker(
        state = datePickerState,
        modifier = modifier,
        title = null,
        headline = null,
        showModeToggle = false,
        colors = colors
    )
}
