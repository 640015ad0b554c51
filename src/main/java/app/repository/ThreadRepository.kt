/*
 * Caches in an EnabledState whether the user has any message threads and exposes it as a
 * StateFlow, which fetchIfNeeded fills from the thread service.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.ThreadService
import app.storage2.EnabledState
import kotlinx.coroutines.flow.StateFlow

class ThreadRepository(
    private val threadService: ThreadService,
    private val hasThreadsStore: EnabledState,
) {

    suspend fun fetchIfNeeded() {
        // A stored true is never checked again, while a false runs the queries again on every
        // call.
        if (hasThreadsStore.isEnabled) return

        val hasThreadsAsApplicant = threadService.hasApplicantThreads().unwrapOrThrow()
        // Applicant threads alone are enough, so the advertiser query is skipped.
        if (hasThreadsAsApplicant) {
            hasThreadsStore.setEnabled(true)
            return
        }

        val hasThreadsAsAdvertiser = threadService.hasAdvertiserThreads().unwrapOrThrow()
        hasThreadsStore.setEnabled(hasThreadsAsAdvertiser)
    }

    fun observeHasThreads(): StateFlow<Boolean> {
        return hasThreadsStore.enabled
    }
}
