/*
 * Wraps one required email string, with @JsonClass asking Moshi for a generated adapter.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtpCodeDTO(
    val email: String,
)
