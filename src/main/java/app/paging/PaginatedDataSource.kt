package app.paging

import ch.bratator.android.model.PaginationPage

/**
 * Contract for pulling data one page at a time; reset starts the sequence again from the
 * beginning.
 */
interface PaginatedDataSource<T> {
    suspend fun fetchNextPage(): PaginationPage<T>
    /** True when the next [fetchNextPage] gives the first page. */
    fun isFirstPage(): Boolean
    fun reset()
}
