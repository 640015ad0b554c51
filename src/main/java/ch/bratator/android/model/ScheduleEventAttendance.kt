/*
 * One attendee, keyed by user pk, whose name, phone and avatar may be absent.
 */
package ch.bratator.android.model

import java.net.URI

data class ScheduleEventAttendance(
    val userPk: Int,
    val fullName: String?,
    val phoneNumber: String?,
    val avatarUrl: URI?,
)
