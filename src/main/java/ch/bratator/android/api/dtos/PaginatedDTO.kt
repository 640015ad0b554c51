/*
 * Holds count, nullable next and results, each defaulted so JSON may omit it.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginatedDTO<T>(
    val count: Int = 0,
    val next: String? = null,
    val results: List<T> = listOf()
)
