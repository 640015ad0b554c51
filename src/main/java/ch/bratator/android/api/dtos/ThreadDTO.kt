/*
 * Wraps a single integer pk; @JsonClass marks it for a Moshi adapter.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThreadDTO(val pk: Int)
