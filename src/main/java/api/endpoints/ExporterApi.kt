/*
 * Fetches exporters as a single list. By default the query sends is_active=true and
 * is_private=false, and callers override either flag by passing an argument.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ExporterDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ExporterApi {
    @GET("/api/v1/exporter/")
    suspend fun getExporters(
        @Query("is_active") isActive: Boolean = true,
        @Query("is_private") isPrivate: Boolean = false,
    ): Response<List<ExporterDTO>>
}
