/*
 * Keeps a per-listing cache of the application thread key returned by ThreadService, and exposes
 * that cache for reading and observing. fetch is the only method here that writes to the cache.
 * clear empties the cache but leaves the EnabledState flag as it is.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.ThreadService
import app.storage2.ApplicationThreadInfoCache
import app.storage2.EnabledState
import ch.bratator.android.model.ApplicationThreadInfo

class ApplicationThreadRepository(
    private val applicationThreadService: ThreadService,
    private val applicationThreadStore: ApplicationThreadInfoCache,
    private val hasThreadsStore: EnabledState,
) {

    suspend fun fetch(listingPk: Int) {
        val applicationThreadPk =
            applicationThreadService.getApplicationThreadPk(listingPk).unwrapOrThrow()
        // The info is stored even when the key is null, so a listing without a thread is still
        // recorded.
        applicationThreadStore.put(
            listingPk,
            ApplicationThreadInfo(applicationThreadPk),
        )
        // The flag is only ever set to true here; a null key never switches it back off.
        if (applicationThreadPk != null) {
            hasThreadsStore.setEnabled(true)
        }
    }

    fun getThreadInfo(listingPk: Int) =
        applicationThreadStore.get(listingPk)

    fun observeThreadInfo(listingPk: Int) =
        applicationThreadStore.observe(listingPk)

    fun clear() {
        applicationThreadStore.clear()
    }
}
