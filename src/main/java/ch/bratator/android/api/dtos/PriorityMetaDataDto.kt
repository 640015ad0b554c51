/*
 * Holds the two required JSON properties hadTrial and platform, keyed by their @Json names.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriorityMetaDataDto(
  @Json(name = "hadTrial") val hadTrial: Boolean,
  @Json(name = "platform") val platform: String
)
