/*
 * Holds one planner appointment and exposes each field again under the names other code reads.
 * Every alias is a getter computed from the stored constructor values, so the aliases can never
 * disagree with them.
 */
package app.core

import java.time.LocalDate
import java.time.LocalTime

/**
 * One viewing appointment of the planner (ZaldaVel): a day with a start and an optional end time.
 * [index] identifies the appointment within the planner; [pk] is set once the server holds it.
 * The planner's screen and field helpers read the same values under the other names below.
 */
data class Appointment(
    val index: Int,
    val date: LocalDate,
    val startTime: LocalTime,
    val endTime: LocalTime?,
    val previous: Boolean,
    val pk: Int? = null,
    val attendees: Int = 0,
) {
    /**
     * The aliases have no backing fields, so they stay out of equals, hashCode, copy and toString.
     */
    val id: Int get() = index
    val slotIndex: Int get() = index
    val day: LocalDate get() = date
    val start: LocalTime get() = startTime
    val stop: LocalTime? get() = endTime
    val isPast: Boolean get() = previous
    /**
     * Same value as canDelete, since both negate previous.
     */
    val active: Boolean get() = !previous
    val attendeeCount: Int get() = attendees

    /** Past appointments stay as they were; only upcoming ones can be removed. */
    val canDelete: Boolean get() = !previous
}

/** Results the planner hands back to the screen that opened it when it closes. */
enum class AppointmentAlerts : NavigationResult {
    /**
     * Implements NavigationResult so that the planner can hand it back through the same channel as
     * other screen results.
     */
    SCHEDULE_ALREADY_EXISTS,
}
