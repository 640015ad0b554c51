package app.services

import api.client.ApiResult

/**
 * Service for quota operations.
 * Returns typed model objects with explicit error handling.
 */
interface QuotaService {
    /**
     * Yields true once the listing quota is used up.
     */
    suspend fun hasReachedListingQuota(): ApiResult<Boolean>
}
