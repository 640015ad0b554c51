/*
 * Fetches the force-update alert through `RetryUtil` and reports whether the repository now holds
 * one. `hasAlert` reads only repository state, so it reflects whatever `loadAlert` managed to
 * fetch.
 */
package app.core

import app.repository.ForceUpdateRepository
import ch.bratator.android.data.RepositoryException

class ForceUpdateHelper(
    private val forceUpdateRepository: ForceUpdateRepository,
    private val retryUtil: RetryUtil,
) {
    fun hasAlert(): Boolean {
        return forceUpdateRepository.forceUpdateAlert != null
    }

    suspend fun loadAlert() {
        try {
            retryWithLogging(retryUtil, "fetch force update alert") {
                forceUpdateRepository.fetch()
            }
        } catch (e: RepositoryException) {
            logWarning(tag, "Failed to load force-update alert", e)
        }
    }

    companion object {
        const val tag = "ForceUpdateHelper"
    }
}
