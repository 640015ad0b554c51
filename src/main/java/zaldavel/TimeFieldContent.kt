/*
 * Renders a full-width time picker for the appointment's start time inside an animated-visibility
 * scope. Its handler is a TimeForwarder, so null times never reach the non-null callback. The
 * forwarder is remembered and rebuilt only when onTimeChanged changes.
 */
package zaldavel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import ch.bratator.android.common.components.TimePickerV
import app.core.Appointment
import java.time.LocalTime

internal class TimeFieldContent(
    private val appointment: Appointment,
    private val onTimeChanged: (LocalTime) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        TimePickerV(
            modifier = Modifier
                .fillMaxWidth(),
            time = appointment.startTime,
            onValueChanged = remember(onTimeChanged) { TimeForwarder(onTimeChanged) }
        )
    }
}
