/*
 * Wraps the caller's offset callback and fetch function in an offset-driven paging source.
 */
package app.paging

import ch.bratator.android.model.PaginationPage

fun <T> create(
    offset: () -> Int,
    fetch: suspend (offset: Int) -> PaginationPage<T>,
): PaginatedDataSource<T> = ExternalOffsetDataSource(offset, fetch)
