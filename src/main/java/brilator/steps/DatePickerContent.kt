/*
 * Renders a top-aligned, start-aligned column with vertical spacing above a single date picker
 * field. The constructor captures whether a date is required, the current date and a selection
 * callback, and content reads them on each composition. Supporting text shows only when required
 * is false and date is null, and every picked value, including null, goes straight to
 * onDateSelected.
 */
package brilator.steps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.Dimens
import app.ui.components.DatePickerField
import app.ui.components.VerticalSpacer
import ch.bratator.android.R
import java.time.LocalDate

internal class DatePickerContent(
    private val required: Boolean,
    private val date: LocalDate?,
    private val onDateSelected: (LocalDate?) -> Unit,
) {
    @Composable
    fun content(scope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            VerticalSpacer(Dimens.SpacingFractions.space15)
            DatePickerField(
                label = stringResource(R.string.q_moving_date_type_moving_date_label),
                supportingText = if (!required && date == null) {
                    stringResource(R.string.c_all_all_1_6_errormessage_error1015)
                } else null,
                date = date,
                onValueChanged = onDateSelected,
            )
        }
    }
}
