package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.QuotaApi
import retrofit2.Retrofit

/**
 * Implementation of QuotaService.
 * The listing quota counts as reached when the API returns any quota entries.
 */
class QuotaServiceImpl(retrofit: Retrofit) : QuotaService {
    private val api: QuotaApi = retrofit.create(QuotaApi::class.java)

    override suspend fun hasReachedListingQuota(): ApiResult<Boolean> {
        return makeApiCall(
            apiCall = { api.getDepletedQuotas() },
            mapper = { !it.isEmpty() }
        )
    }
}
