/*
 * Fetches tenant-plus authentication data. The path has no leading slash, so Retrofit resolves it
 * against the base URL's path rather than the host root.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PriorityDataDto
import retrofit2.Response
import retrofit2.http.GET

interface TenantPlusApi {
    @GET("tenant-plus/authentication")
    suspend fun getAuthentication(): Response<PriorityDataDto>
}
