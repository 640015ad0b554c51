/*
 * Maps a user's notification settings JSON through Moshi, keeping each category's setting as a
 * nullable string.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to null, so an object that lacks any category still parses.
 */
@JsonClass(generateAdapter = true)
data class UserNotificationConfigDTO(
        @Json(name="application_forms") val applicationForms: String? = null,
        @Json(name="direct_messages") val directMessages: String? = null,
        @Json(name="note_reminders") val noteReminders: String? = null,
        val recommendations: String? = null,
        @Json(name="viewing_confirmations") val viewingConfirmations: String? = null
)
