package app.coroutines

import ch.bratator.android.model.PaginationPage

/**
 * A whole list as its only page.
 */
fun <T> List<T>.toPaginationPage(): PaginationPage<T> = PaginationPage(hasNext = false, totalCount = size, data = this)
