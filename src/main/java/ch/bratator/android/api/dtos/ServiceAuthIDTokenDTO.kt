/*
 * Carries a single required id_token string read from JSON.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceAuthIDTokenDTO(
    @Json(name = "id_token")
    val id_token: String
)
