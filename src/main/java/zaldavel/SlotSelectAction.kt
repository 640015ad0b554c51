/*
 * Action that, when invoked, hands the appointment's slot index to onSelect.
 */
package zaldavel

import app.core.Appointment

internal class SlotSelectAction(private val onSelect: (Int) -> Unit, private val appointment: Appointment) :
    () -> Unit {
    override fun invoke() {
        onSelect(appointment.slotIndex)
    }
}
