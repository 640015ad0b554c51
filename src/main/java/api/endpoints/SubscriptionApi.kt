/*
 * Subscription endpoints for listing, creating, replacing, partially updating and deleting, each
 * suspending and returning the raw Response for the caller to check.
 */
package api.endpoints

import ch.bratator.android.api.dtos.SubscriptionDTO
import ch.bratator.android.api.dtos.SubscriptionUpdateDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SubscriptionApi {
    @GET("/api/v1/subscription/")
    suspend fun getSubscriptions(@Query("ordering") ordering: String = "-created")
            : Response<List<SubscriptionDTO>>

    @POST("/api/v1/subscription/")
    suspend fun createSubscription(@Body subscription: SubscriptionDTO)
            : Response<SubscriptionDTO>

    /**
     * PUT sends a whole SubscriptionDTO, whereas patchSubscription sends only a
     * SubscriptionUpdateDTO.
     */
    @PUT("/api/v1/subscription/{pk}/")
    suspend fun updateSubscription(
        @Path("pk") pk: Int,
        @Body subscription: SubscriptionDTO,
    ): Response<SubscriptionDTO>

    @PATCH("/api/v1/subscription/{pk}/")
    suspend fun patchSubscription(
        @Path("pk") pk: Int,
        @Body update: SubscriptionUpdateDTO,
    ): Response<SubscriptionDTO>

    /**
     * A successful delete carries no body, hence Response<Unit>.
     */
    @DELETE("/api/v1/subscription/{pk}/")
    suspend fun deleteSubscription(@Path("pk") pk: Int)
            : Response<Unit>
}
