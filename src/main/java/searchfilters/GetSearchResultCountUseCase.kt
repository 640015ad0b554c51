/*
 * Fetches pins for the search-count preview and turns their number into a label capped at the
 * query's maxCount. Returns null when the fetch throws a RepositoryException or no pin list is
 * stored.
 */
package searchfilters

import app.pins.PinPurpose
import app.repository.PinRepository
import ch.bratator.android.data.RepositoryException
import ch.bratator.android.model.PinQueryParams

class GetSearchResultCountUseCase(
        private val pinRepository: PinRepository
) {

    suspend operator fun invoke(params: PinQueryParams): String? {
        val max = params.maxCount
        val numberString = try {
            pinRepository.fetch(PinPurpose.SEARCH_COUNT_PREVIEW, params)
            val numberOfResult = pinRepository.getPins(PinPurpose.SEARCH_COUNT_PREVIEW)?.size ?: return null
            numberOfResult.coerceAtMost(max).toString()
        } catch (exception: RepositoryException) {
            null
        } ?: return null
        // With max 50, 73 pins give "50+" and 12 give "12"; exactly 50 also gives "50+".
        return if (numberString.toInt() >= max) "$numberString+" else numberString
    }
}
