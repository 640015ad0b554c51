/*
 * Holds an integer rotation angle in degrees, which Moshi reads and writes as JSON.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RotateImageDTO(
    val degrees: Int,
)
