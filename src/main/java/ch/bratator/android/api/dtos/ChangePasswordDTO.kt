package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** This is the input model for changing the user's password */
@JsonClass(generateAdapter = true)
data class ChangePasswordDTO(
    @Json(name = "old_password") val oldPassword: String,
    @Json(name = "new_password1") val newPassword1: String,
    @Json(name = "new_password2") val newPassword2: String
)
