/*
 * Holds one required boolean, mapped to and from the JSON key is_shared.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareableCollectionUpdateDTO(
    @Json(name = "is_shared") val isShared: Boolean,
)
