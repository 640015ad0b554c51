/*
 * Holds device registration values. cloudMessageType defaults to "FCM" when it is not given, and
 * each property uses a snake_case JSON name.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterDeviceDTO(
    @Json(name="registration_id")
    val registrationId: String,
    @Json(name="device_id")
    val deviceId: String,
    @Json(name="build_number")
    val buildNumber: Int,
    val enabled: Boolean,
    @Json(name="cloud_message_type")
    val cloudMessageType: String = "FCM"
)
