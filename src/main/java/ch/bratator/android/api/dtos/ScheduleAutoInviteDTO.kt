/*
 * Holds the optional auto_invite flag, which is null by default when the JSON omits it.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleAutoInviteDTO(
    @Json(name = "auto_invite")
    val autoInvite: Boolean? = null,
)
