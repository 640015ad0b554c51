/*
 * Required email, password and otp strings, serialized by Moshi under matching keys.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailPasswordOtpLogInDTO(
    val email: String,
    val password: String,
    val otp: String
)
