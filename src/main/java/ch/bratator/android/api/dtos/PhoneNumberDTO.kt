/*
 * Holds a pk, a verified flag and a phone number read from key phone_number.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberDTO(
    val pk: Int,
    val verified: Boolean,
    @Json(name = "phone_number")
    val phoneNumber: String
)
