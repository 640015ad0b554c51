/*
 * Wraps a nullable-time callback so each value is passed on with the appointment's slot index,
 * read at call time. Null is forwarded as is, not filtered.
 */
package zaldavel

import app.core.Appointment
import java.time.LocalTime

internal class OptionalTimeChangeForwarder(
    private val onChange: (Int, LocalTime?) -> Unit,
    private val appointment: Appointment
) : (LocalTime?) -> Unit {
    override fun invoke(time: LocalTime?) = onTimeChanged(time)
    fun onTimeChanged(time: LocalTime?) {
        onChange(appointment.slotIndex, time)
    }
}
