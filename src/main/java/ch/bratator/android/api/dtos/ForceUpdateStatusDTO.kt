package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

/*
 * API-DTO
 *
 * Data class representing the JSON payload sent by the server.
 *
 */
@JsonClass(generateAdapter = true)
data class ForceUpdateStatusDTO(
    val alert: ForceUpdateAlertDTO? = null,
)
