/*
 * Holds a package's duration as a whole number and its price as a double, both required.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriorityPackageDetailDto(
  @Json(name = "duration") val duration: Int,
  @Json(name = "price") val price: Double
)
