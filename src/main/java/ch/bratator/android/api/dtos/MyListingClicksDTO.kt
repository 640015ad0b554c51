/*
 * Holds a total click count, read from the JSON key total_clicks.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyListingClicksDTO(
    @Json(name = "total_clicks") val totalClicks: Int,
)
