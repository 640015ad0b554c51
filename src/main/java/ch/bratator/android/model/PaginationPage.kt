/*
 * One generic page of items; hasNext marks more pages, and totalCount defaults to null.
 */
package ch.bratator.android.model

data class PaginationPage<T>(
    val hasNext: Boolean,
    val totalCount: Int? = null,
    val data: List<T>,
)
