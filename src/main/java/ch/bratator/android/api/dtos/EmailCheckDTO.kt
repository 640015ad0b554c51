/*
 * Three required flags for social, password and passwordless login, mapped by Moshi from
 * snake_case keys.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailCheckDTO(
    @Json(name = "can_login_social") val canLoginSocial: Boolean,
    @Json(name = "can_login_password") val canLoginPassword: Boolean,
    @Json(name = "can_login_passwordless") val canLoginPasswordless: Boolean
)
