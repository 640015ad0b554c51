/*
 * Holds the access token string read from the "access_token" JSON field.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessTokenDto(
    @Json(name = "access_token")
    val accessToken: String
)
