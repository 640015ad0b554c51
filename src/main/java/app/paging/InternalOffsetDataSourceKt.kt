/*
 * Builds a source that offsets each request by the items already fetched.
 */
package app.paging

import ch.bratator.android.model.PaginationPage

fun <T> create(
    fetch: suspend (offset: Int) -> PaginationPage<T>,
): PaginatedDataSource<T> = InternalOffsetDataSource(fetch)
