/*
 * Renders a full-width date picker inside an animated-visibility scope. It shows the appointment's
 * date and passes the stored callback to the picker as its change handler, unwrapped.
 */
package zaldavel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.DatePickerV
import app.core.Appointment
import java.time.LocalDate

internal class DateFieldContent(
    private val appointment: Appointment,
    private val onDateChanged: (LocalDate) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        DatePickerV(
            modifier = Modifier
                .fillMaxWidth(),
            date = appointment.date,
            onValueChanged = onDateChanged
        )
    }
}
