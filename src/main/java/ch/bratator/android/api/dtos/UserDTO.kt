/*
 * Maps a user JSON object through Moshi; only pk is required, and absent fields default to null.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDTO(
        val pk: Int,
        val email: String? = null,
        @Json(name="full_name") val fullName: String? = null,
        @Json(name="first_name") val firstName: String? = null,
        @Json(name="last_name") val lastName: String? = null,
        @Json(name="avatar_url") val avatarUrl: String? = null
)
