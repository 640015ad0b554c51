/*
 * Fills in listings the repository does not hold yet. It watches the stored listings and a stream
 * of requested ids, takes the ids that are missing and fetches them in bulk with retries. A failed
 * fetch is logged rather than thrown.
 */
package app.common

import app.core.ProgressRunner
import app.core.logWarning
import app.core.retryWithLogging
import app.repository.ListingRepository
import ch.bratator.android.data.RepositoryException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.withContext

class ListingLoader(
    private val listingRepository: ListingRepository,
    private val retryUtil: ProgressRunner,
    private val coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * Runs on the given dispatcher. It recomputes the missing set whenever either flow emits. For
     * example, requested [1,2,3] with stored keys {2} gives {1,3}. Empty sets are skipped, and the
     * same set twice in a row is not fetched again.
     */
    suspend fun load(ids: Flow<Collection<Int>>) {
        withContext(coroutineDispatcher) {
            listingRepository
                .observeAll()
                .combine(ids) { listings, ids ->
                    // only the ids that are not loaded yet
                    (ids.toSet() - listings.keys)
                }
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
                .collectLatest { ids ->
                    try {
                        // collectLatest cancels a fetch still running when a different missing set
                        // arrives.
                        retryWithLogging(retryUtil, "fetch listings in bulk") {
                            listingRepository.fetchListings(ids)
                        }
                    } catch (e: RepositoryException) {
                        // A RepositoryException is logged so the collection keeps going; other
                        // exceptions propagate.
                        logWarning("ListingLoader", "Failed to load listings", e)
                    }
                }
        }
    }

    companion object
}
