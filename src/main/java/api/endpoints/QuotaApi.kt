/*
 * Fetches depleted quotas of two kinds using a fixed query string in which the quota key is
 * repeated.
 */
package api.endpoints

import ch.bratator.android.api.dtos.QuotaDTO
import retrofit2.Response
import retrofit2.http.GET

interface QuotaApi {
    @GET("/api/v1/quota/?depleted=true&quota=LISTING_CREATE&quota=LISTING_ACTIVE")
    suspend fun getDepletedQuotas(): Response<List<QuotaDTO>>
}
