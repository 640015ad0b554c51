/*
 * Holds registration fields; Moshi maps firstName and lastName to first_name and last_name and
 * leaves the other names unchanged.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterDTO(
    val email: String,
    @Json(name="first_name")
    val firstName: String,
    @Json(name="last_name")
    val lastName: String,
    val password1: String,
    val password2: String
)
