/*
 * Queries unread states for one participant, grouped either by role or by listing.
 */
package api.endpoints

import ch.bratator.android.api.dtos.UnreadStateDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

internal interface UnreadStateApi {

    @GET("/api/v1/unread-state/groupby/role/")
    suspend fun listRoleUnreadStates(
        @Query("participant") participant: Int,
    ): Response<List<UnreadStateDTO>>

    @GET("/api/v1/unread-state/groupby/listing/internal/")
    suspend fun getMyListingUnreadStates(
        @Query("participant") participant: Int,
        @Query("role") role: String = "advertiser",
    ): Response<List<UnreadStateDTO>>
}
