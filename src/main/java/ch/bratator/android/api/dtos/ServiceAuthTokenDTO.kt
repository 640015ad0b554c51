/*
 * Wraps a required access_token string from JSON under the Kotlin name accessToken.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceAuthTokenDTO(
    @Json(name = "access_token")
    val accessToken: String
)
