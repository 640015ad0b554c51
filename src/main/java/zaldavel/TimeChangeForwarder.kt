/*
 * Wraps a non-null time callback so each time is passed on with the appointment's slot index, read
 * at call time.
 */
package zaldavel

import app.core.Appointment
import java.time.LocalTime

internal class TimeChangeForwarder(
    private val onChange: (Int, LocalTime) -> Unit,
    private val appointment: Appointment
) : (LocalTime) -> Unit {
    override fun invoke(it: LocalTime) = onTimeChanged(it)
    fun onTimeChanged(it: LocalTime) {
        onChange(appointment.slotIndex, it)
    }
}
