package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The claims of an access token that the app reads: its expiry, in seconds since the epoch.
 */
@JsonClass(generateAdapter = true)
data class TokenPayload(
    @Json(name = "exp")
    val expirationTime: Long? = null
)
