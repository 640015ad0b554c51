/*
 * Holds a pk and token pair that Moshi maps to a JSON object.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberUpdateDTO(
    val pk: Int,
    val token: String
)
