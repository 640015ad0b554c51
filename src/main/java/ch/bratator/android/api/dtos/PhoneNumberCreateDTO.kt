/*
 * Holds a phone number and a via string, the number mapped to JSON key phone_number.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberCreateDTO(
    @Json(name = "phone_number")
    val phoneNumber: String,
    val via: String
)
