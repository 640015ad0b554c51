/*
 * Pages by an offset the caller supplies through a callback, but the first fetch after creation or
 * after reset always asks for offset 0.
 */
package app.paging

import ch.bratator.android.model.PaginationPage

internal class ExternalOffsetDataSource<T>(
    private val offset: () -> Int,
    private val fetch: suspend (offset: Int) -> PaginationPage<T>,
) : PaginatedDataSource<T> {

    private var first = true

    override suspend fun fetchNextPage(): PaginationPage<T> {
        val page = fetch(
            if (first) 0 else offset()
        )
        first = false
        return page
    }

    override fun isFirstPage(): Boolean {
        return offset() == 0 || first
    }

    override fun reset() {
        first = true
    }
}
