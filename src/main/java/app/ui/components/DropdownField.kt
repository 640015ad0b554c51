/*
 * Shows a read-only text field holding the selected option's label, or a placeholder when nothing
 * is selected, and opens a selection dialog when the field is clicked. One remembered expanded
 * flag connects the two: the field's click source sets it, and dismissing the dialog or picking an
 * option clears it. Unless required is true, the dialog offers an extra null entry that reports
 * through onNoneSelected.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.AppColors
import app.coroutines.clickOnlyInteractionSource
import ch.bratator.android.ResourceIds2

@Composable
public fun <T> DropdownField(
    label: String? = null,
    enabled: Boolean = true,
    required: Boolean = false,
    supportingText: String? = null,
    selected: T?,
    options: Iterable<T>,
    optionLabel: @Composable (T) -> String,
    placeholderLabel: @Composable () -> String = { stringResource(ResourceIds2.dropdownPlaceholder) },
    nullLabel: @Composable () -> String = { "-" },
    onValueChange: (T) -> Unit,
    onNoneSelected: () -> Unit = {}
) {
    val expanded = remember { mutableStateOf(false) }

    // A null selection shows placeholderLabel here; nullLabel only appears as the text of the null
    // entry inside the dialog.
    TextFieldV(
        modifier = Modifier.padding(top = 56.dp),
        label = label,
        value = if (selected != null) optionLabel(selected) else placeholderLabel(),
        required = required,
        readOnly = true,
        enabled = enabled,
        errorText = supportingText,
        trailingIcon = {
            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null,
                modifier = if (!enabled) Modifier.alpha(0.3f) else Modifier,
                tint = AppColors.sliderActive
            )
        },
        // The field is read-only; clicks open the selection dialog instead
        interactionSource = clickOnlyInteractionSource { expanded.value = true },
        onValueChange = {}
    )

    // With enabled false the dialog is hidden but expanded keeps its value, so a field disabled
    // while open shows the dialog again once it is re-enabled.
    if (enabled && expanded.value) {
        val items = remember(options, required) {
            if (required) {
                options
            } else {
                // For options [A, B] and required false the dialog lists [null, A, B], with the
                // clearing entry first.
                listOf<T?>(null) + options
            }
        }
        // Closes the dialog before dispatching; the null entry goes to onNoneSelected, so
        // onValueChange only receives entries taken from options.
        val onSelect = remember(onValueChange, onNoneSelected) { { option: T? ->
            expanded.value = false
            if (option == null) {
                onNoneSelected()
            } else {
                onValueChange(option)
            }
        } }

        selectionDialog(
            title = label,
            selected = selected,
            options = items,
            optionLabel = { option, _ ->
                val text = if (option != null) optionLabel(option) else nullLabel()
                SelectionDialogOption(
                    text = text,
                )
            },
            onDismiss = { expanded.value = false },
            onSelected = onSelect
        )
    }
}
