package zaldavel

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.components.TimePicker
import app.core.Appointment
import java.time.LocalTime

/**
 * Picker for the start time; null times from the picker are dropped before they reach
 * onTimeChanged.
 */
internal class TimeFieldContent(
    private val appointment: Appointment,
    private val onTimeChanged: (LocalTime) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.content() {
        // The forwarder is remembered per callback, so a new one is built only when onTimeChanged
        // changes.
        TimePicker(
            modifier = Modifier
                .fillMaxWidth(),
            currentTime = appointment.startTime,
            onTimeChanged = remember(onTimeChanged) { TimeForwarder(onTimeChanged) }
        )
    }
}
