/*
 * Pairs an event attendee's user with an optional phone number, and only the user is required.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleEventAttendanceDTO(
    val user: UserDTO,
    @Json(name = "phone_number")
    val phoneNumber: String?
) {

}
