/*
 * Renders a full-width time picker for the appointment's end time inside an animated-visibility
 * scope. allowNone is passed as true, and the stored callback's type accepts a null time. It is
 * handed to the picker directly, so null reaches it unfiltered.
 */
package zaldavel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ch.bratator.android.common.components.TimePickerV
import app.core.Appointment
import java.time.LocalTime

internal class TimeFieldAlternateContent(
    private val appointment: Appointment,
    private val onTimeChanged: (LocalTime?) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        TimePickerV(
            modifier = Modifier
                .fillMaxWidth(),
            time = appointment.endTime,
            allowNone = true,
            onValueChanged = onTimeChanged
        )
    }
}
