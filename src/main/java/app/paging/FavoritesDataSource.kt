/*
 * Pages favourite listings as one stream, with available listings first and then unavailable ones,
 * each paged by its own item-counting source. The first call also fetches one unavailable page to
 * learn its total and holds it. That held page is appended to the last available page, and paging
 * then continues on unavailable listings. Once both totals are known, every returned page carries
 * their sum.
 */
package app.paging

import ch.bratator.android.model.ListingAvailability
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.PaginationPage

class FavoritesDataSource(
    private val fetch: suspend (offset: Int, availability: ListingAvailability) -> PaginationPage<ListingLike>,
) : PaginatedDataSource<ListingLike> {

    private var currentPage: PaginationPage<ListingLike>? = null
    private var availableTotal: Int? = null
    private var unavailableTotal: Int? = null

    private var availability: ListingAvailability = ListingAvailability.AVAILABLE

    /**
     * Only fetch is passed, so this resolves to the create that offsets by the number of items
     * already received.
     */
    private val availableSource = create<ListingLike>(
        fetch = { offset -> fetch(offset, ListingAvailability.AVAILABLE) },
    )

    private val unavailableSource = create<ListingLike>(
        fetch = { offset -> fetch(offset, ListingAvailability.UNAVAILABLE) },
    )

    private fun switchToUnavailable() {
        availability = ListingAvailability.UNAVAILABLE
    }

    override suspend fun fetchNextPage(): PaginationPage<ListingLike> {
        // With the first page, one unavailable page is also fetched so its total is known early.
        val source = if (!isFirstPage()) {
            when (availability) {
                ListingAvailability.AVAILABLE -> availableSource
                ListingAvailability.UNAVAILABLE -> unavailableSource
            }
        } else {
            // Fetch unavailable total to populate unavailable count
            currentPage = unavailableSource.fetchNextPage()
            unavailableTotal = currentPage?.totalCount
            availableSource
        }

        val page = source.fetchNextPage()

        when (availability) {
            ListingAvailability.AVAILABLE -> availableTotal = page.totalCount
            ListingAvailability.UNAVAILABLE -> unavailableTotal = page.totalCount
        }

        // This is null until both totals are known, and the first call sets both, so 12 available
        // plus 5 unavailable gives 17.
        val total = availableTotal?.let { available ->
            unavailableTotal?.let { unavailable ->
                unavailable + available
            }
        }

        if (!page.hasNext && availability == ListingAvailability.AVAILABLE) {
            switchToUnavailable()
            val cp = currentPage
            if (cp != null) {
                currentPage = null
                // For example, if the available listings fit on one page, the held unavailable
                // data follows them, and the held page's hasNext decides whether unavailable
                // paging goes on.
                return cp.copy(
                    hasNext = cp.hasNext,
                    totalCount = total,
                    data = page.data + cp.data,
                )
            }
            // With no held page, hasNext is forced true so the caller asks again and then receives
            // unavailable pages.
            return page.copy(
                hasNext = true,
                totalCount = total,
            )
        }

        return page.copy(
            totalCount = total,
        )
    }

    override fun isFirstPage(): Boolean {
        return availability == ListingAvailability.AVAILABLE && availableSource.isFirstPage()
    }

    override fun reset() {
        availableSource.reset()
        unavailableSource.reset()

        currentPage = null
        unavailableTotal = null
        availability = ListingAvailability.AVAILABLE
    }
}
