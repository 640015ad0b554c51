/*
 * Shows a read-only text field with a short-formatted date; clicking it opens a Material 3 date
 * picker dialog and passes the confirmed day to onValueChanged. A remembered open flag links the
 * two: the click handler sets it, and dismissing or confirming clears it. Years run from the
 * current year to ten years later, and only today onward can be chosen.
 */
package app.ui.components

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.common.formatShortDate
import app.coroutines.clickOnlyInteractionSource
import app.coroutines.epochMillis
import app.coroutines.toLocalDate
import app.core.AppColors
import ch.bratator.android.ResourceIds2
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerField(
    label: String,
    isError: Boolean = false,
    supportingText: String? = null,
    date: LocalDate?,
    onValueChanged: (LocalDate) -> Unit
) {
    val open = remember { mutableStateOf(false) }
    val interactionSource = clickOnlyInteractionSource {open.value = true}

    // Typing is ignored because onValueChange is empty, and a null date shows as an empty string.
    // With isError set, a null supportingText becomes an empty string; otherwise it passes through
    // unchanged.
    TextFieldV(interactionSource = interactionSource, errorText = if (isError) supportingText.orEmpty() else supportingText, enabled = true, value = date?.let { it.formatShortDate() }.orEmpty(), onValueChange = {}, label = label)

    if (open.value) {
        // This remember sits inside the open branch, so it is dropped when the dialog closes and
        // the year is read again each time the dialog opens.
        val currentYear = remember { LocalDate.now().year }
        val yearRange = currentYear..(currentYear + 10)

        // A null date, or one whose year is outside yearRange (for example the current year plus
        // eleven), starts the picker with nothing selected.
        val initialMillis = if (date != null) if (date.year in yearRange) date.epochMillis else null else null
        // Only today and later days can be picked
        val datePickerState = rememberDatePickerState(initialDisplayMode = DisplayMode.Picker, yearRange = yearRange, initialSelectedDateMillis = initialMillis, selectableDates = object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // Truncating an Instant to days gives midnight UTC, so the cut-off follows the UTC
                // day, not the device's local day.
                return utcTimeMillis >= Instant.now().truncatedTo(ChronoUnit.DAYS).toEpochMilli()
            }
        })
        // The same colors object goes to both the dialog and the picker, so their container
        // colours match.
        val colors = DatePickerDefaults.colors(containerColor = AppColors.dialogFill, currentYearContentColor = AppColors.mapCompassFill, selectedYearContainerColor = AppColors.primaryContainer, selectedDayContainerColor = AppColors.primaryContainer, todayDateBorderColor = AppColors.primaryContainer, todayContentColor = AppColors.mapCompassFill)
        DatePickerDialog(properties = DialogProperties(usePlatformDefaultWidth = false), onDismissRequest = { open.value = false }, confirmButton = {
            ConfirmButton(stringResource(ResourceIds2.datePickerConfirm)) {
                // If nothing is selected, confirming only closes the dialog and onValueChanged is
                // not called.
                datePickerState.selectedDateMillis?.let { onValueChanged.invoke(it.toLocalDate()) };open.value=false
            }
        }, dismissButton = { DismissButton(stringResource(ResourceIds2.datePickerDismiss)) { open.value = false } }, colors = colors) {
            DatePicker(state = datePickerState, title = null, headline = null, showModeToggle = false, colors = colors)
        }
    }
}
