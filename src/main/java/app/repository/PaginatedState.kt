/*
 * Holds the loaded items and paging info, with every field null until a page is loaded.
 */
package app.repository

data class PaginatedState<T>(
    val data: List<T>? = null,
    val hasMore: Boolean? = null,
    val totalCount: Int? = null,
)
