package app.repository

import app.coroutines.unwrapOrThrow
import app.services.QuotaService

class QuotaRepository(private val quotaService: QuotaService) {

    /**
     * Service errors are thrown, not reported as false.
     */
    suspend fun hasReachedListingQuota(): Boolean {
        return quotaService.hasReachedListingQuota().unwrapOrThrow()
    }
}
