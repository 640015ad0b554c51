/*
 * Fetches pins using free-form filters from a string map plus three list filters. Null lists are
 * left out of the URL, and each list element becomes its own repeated parameter.
 */
package api.endpoints

import ch.bratator.android.api.dtos.PinDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PinApi {
    @GET("/api/v1/pin/")
    suspend fun getPins(
        @QueryMap filters: Map<String, String>,
        @Query("object_category") objectCategory: List<String>?,
        @Query("offer_type") offerType: List<String>?,
        @Query("attribute") attribute: List<String>?,
    ): Response<List<PinDTO>>
}
