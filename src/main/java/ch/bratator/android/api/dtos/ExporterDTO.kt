package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

/**
 * Moshi uses a generated adapter for this class, so both properties must be present and non-null
 * in the JSON.
 */
@JsonClass(generateAdapter = true)
data class ExporterDTO(
    /**
     * Identifier of the exporter.
     */
    val pk: Int,

    /**
     * Display name of the exporter.
     */
    val title: String
)
