/*
 * Holds one scheduled event: a required start instant, with an optional end, key and attendee
 * count.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.time.Instant

@JsonClass(generateAdapter = true)
data class ScheduleEventDTO(
    val pk: Int? = null,
    @Json(name = "attendees_count")
    val attendeesCount: Int? = null,
    val start: Instant,
    val end: Instant? = null
) {

}
