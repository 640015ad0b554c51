/*
 * Fetches SMG listings for many flats in one request, sending each id as a repeated flat_ids
 * parameter.
 */
package api.endpoints

import ch.bratator.android.api.dtos.SMGListingDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface SmgListingApi {

    @GET("/api/v1/smg-listing/")
    suspend fun listSmgListings(
        @Query("flat_ids") flatIds: Collection<Int>,
    ): Response<List<SMGListingDTO>>

}
