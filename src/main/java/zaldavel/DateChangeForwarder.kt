/*
 * Wraps a date callback so each date is passed on together with the appointment's slot index,
 * which is read at call time.
 */
package zaldavel

import app.core.Appointment
import java.time.LocalDate

internal class DateChangeForwarder(
    private val onChange: (Int, LocalDate) -> Unit,
    private val appointment: Appointment
) : (LocalDate) -> Unit {
    override fun invoke(it: LocalDate) = onDateChanged(it)
    fun onDateChanged(it: LocalDate) {
        onChange(appointment.slotIndex, it)
    }
}
