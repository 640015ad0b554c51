@file:JvmName("PaginatedStateKt")

package app.repository

import app.coroutines.replaceByPk
import app.coroutines.updateByPk
import app.coroutines.withoutPk
import app.paging.PaginatedDataSource
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.WithPk
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Combines internal data with a new page.
 */
fun <T> MutableStateFlow<PaginatedState<T>>.applyPage(
    page: PaginationPage<T>,
    distinctBy: (T) -> Any?,
) {
    appendPage(page.data, page.hasNext, page.totalCount, distinctBy)
}

/**
 * Append given data to existing items in state.
 */
fun <T> MutableStateFlow<PaginatedState<T>>.appendPage(
    data: List<T>,
    hasMore: Boolean,
    totalCount: Int?,
    distinctBy: (T) -> Any?,
) {
    // ensure distinctness by given unique selector
    update { current ->
        val existing = current.data ?: emptyList()
        // Existing items come first, so on a duplicate key the earlier item is kept and the new
        // one dropped.
        current.copy(
            data = (existing + data).distinctBy(distinctBy),
            hasMore = hasMore,
            totalCount = totalCount,
        )
    }
}

/**
 * Fetch next page from given fetcher and append data to items in state.
 */
suspend fun <T : WithPk> MutableStateFlow<PaginatedState<T>>.fetchNextPage(
    fetcher: PaginatedDataSource<T>,
): PaginationPage<T>? {
    return fetchAndApplyNextPage(fetcher, distinctBy = { it.pk })
}

/**
 * Fetch next page from given fetcher and append data to items in state with given unique selector.
 */
suspend fun <T> MutableStateFlow<PaginatedState<T>>.fetchAndApplyNextPage(
    fetcher: PaginatedDataSource<T>,
    distinctBy: (T) -> Any?,
): PaginationPage<T>? {
    // The first page replaces the state instead of being appended to it.
    val isFirstPage = fetcher.isFirstPage()
    // With a first fetch already done and the state's hasMore false, nothing is fetched and null
    // is returned; a null hasMore still fetches.
    if (!isFirstPage && value.hasMore == false) {
        // no more pages to fetch
        return null
    }
    val page = fetcher.fetchNextPage()
    when (isFirstPage) {
        true -> setPage(page)
        false -> applyPage(page, distinctBy)
    }
    return page
}

/**
 * Returns the number of items loaded for the given paginated state.
 */
fun <T> MutableStateFlow<PaginatedState<T>>.countItems(): Int {
    return value.data?.size ?: 0
}

/**
 * Checks if there are any loaded items in given paginated state.
 */
fun <T> StateFlow<PaginatedState<T>>.hasItems(): Boolean {
    // True even for an empty loaded list; only null data counts as not loaded.
    return value.data != null
}

fun <T> emptyState() = PaginatedState<T>()

fun <T> createState() = MutableStateFlow(emptyState<T>())

fun <T : WithPk> MutableStateFlow<PaginatedState<T>>.removeAt(index: Int) {
    transformItems { it.withoutPk(index) }
}

fun <T : WithPk> MutableStateFlow<PaginatedState<T>>.replaceAt(
    index: Int,
    replacement: T,
) {
    transformItems { it.replaceByPk(index, replacement) }
}

fun <T> MutableStateFlow<PaginatedState<T>>.clear() {
    value = emptyState()
}

fun <T> MutableStateFlow<PaginatedState<T>>.setPage(page: PaginationPage<T>) {
    setItems(page.data, page.hasNext, page.totalCount)
}

fun <T> MutableStateFlow<PaginatedState<T>>.setItems(
    data: List<T>,
    hasMore: Boolean,
    totalCount: Int?,
) {
    value = PaginatedState(data, hasMore, totalCount)
}

fun <T> MutableStateFlow<PaginatedState<T>>.setItemsIfUnset(
    data: List<T>,
    hasMore: Boolean,
) {
    update {
        when (it.data) {
            // Only fills state that has never held data; an empty list already counts as set.
            null -> PaginatedState(data, hasMore)
            else -> it
        }
    }
}

fun <T> MutableStateFlow<PaginatedState<T>>.transformItems(dataTransformation: (List<T>) -> List<T>) {
    update {
        it.transformState(dataTransformation)
    }
}

fun <T : WithPk> MutableStateFlow<PaginatedState<T>>.updateAt(
    index: Int,
    update: (T) -> T,
) {
    transformItems { items ->
        items.updateByPk(index, update)
    }
}

fun <T> PaginatedState<T>.transformState(dataTransformation: (List<T>) -> List<T>): PaginatedState<T> {
    val existingItems = data
    val newItems = data?.let(dataTransformation)
    // adapt total count by the number of items that were added/removed during the transformation
    val newCount = totalCount?.let {
        when {
            existingItems != null && newItems != null -> {
                val diff = newItems.size - existingItems.size
                it + diff
            }
            else -> it
        }
    }
    return copy(
        data = newItems,
        totalCount = newCount,
    )
}
