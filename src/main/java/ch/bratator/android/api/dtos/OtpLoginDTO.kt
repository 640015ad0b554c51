/*
 * Pairs a required email with a required otp for Moshi JSON mapping.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtpLoginDTO(
    val email: String,
    val otp: String,
)
