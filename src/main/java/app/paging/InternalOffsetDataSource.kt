/*
 * Pages by counting delivered items, so each request's offset equals the items received so far;
 * pages of 20 and 20 make the third offset 40.
 */
package app.paging

import ch.bratator.android.model.PaginationPage

internal class InternalOffsetDataSource<T>(
    private val fetch: suspend (offset: Int) -> PaginationPage<T>,
) : PaginatedDataSource<T> {

    private var fetchedCount = 0

    override suspend fun fetchNextPage(): PaginationPage<T> {
        val page = fetch(fetchedCount)
        fetchedCount += page.data.size
        return page
    }

    override fun isFirstPage(): Boolean {
        return fetchedCount == 0
    }

    override fun reset() {
        this.fetchedCount = 0
    }
}
