/*
 * Asks the service whether the listing quota is reached and keeps the latest answer in a read-only
 * state flow.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.QuotaService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class QuotaRepository(private val quotaService: QuotaService) {

    private val reachedQuota = MutableStateFlow(false)

    /** The last check's answer; false until a check says otherwise. */
    val hasReachedQuota: StateFlow<Boolean> = reachedQuota.asStateFlow()

    suspend fun hasReachedListingQuota(): Boolean {
        // The same value is returned and stored, so the caller and observers of hasReachedQuota
        // see one answer.
        return quotaService.hasReachedListingQuota().unwrapOrThrow().also { reachedQuota.value = it }
    }
}
