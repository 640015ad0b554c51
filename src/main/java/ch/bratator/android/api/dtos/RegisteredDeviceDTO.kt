/*
 * Single-field value whose registrationId is read and written as registration_id in JSON.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredDeviceDTO(
    @Json(name="registration_id")
    val registrationId: String,
)
