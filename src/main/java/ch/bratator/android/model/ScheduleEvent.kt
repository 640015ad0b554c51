/*
 * One scheduled event; start is required, while end and attendee count may be null.
 */
package ch.bratator.android.model

import java.time.Instant

data class ScheduleEvent(
    val pk: Int = 0,
    val attendeesCount: Int? = null,
    val start: Instant,
    val end: Instant? = null,
)
