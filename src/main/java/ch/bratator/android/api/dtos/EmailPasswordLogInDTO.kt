/*
 * Required email and password pair, serialized by Moshi under the same names.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailPasswordLogInDTO(
    val email: String,
    val password: String
)
