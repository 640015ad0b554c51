/*
 * Retrofit calls for listings: list, create, read, patch, extend, and read click counts. Every
 * call except list and create is addressed by an integer primary key in the path.
 */
package api.endpoints

import ch.bratator.android.api.dtos.MyListingClicksDTO
import ch.bratator.android.api.dtos.MyListingDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.model.MyListingUpdate
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ListingApi {
    /**
     * The defaults send limit=100 and adv=own. This method has no offset parameter, so only the
     * first page is reachable through it.
     */
    @GET("/api/v1/listing/")
    suspend fun getMyListings(
        @Query("limit") limit: Int = 100,
        @Query("adv") adv: String = "own"
    ): Response<PaginatedDTO<MyListingDTO>>

    /**
     * Create and update both send MyListingUpdate as the body.
     */
    @POST("/api/v1/listing/")
    suspend fun createListing(@Body listing: MyListingUpdate): Response<MyListingDTO>

    @GET("/api/v1/listing/{pk}/")
    suspend fun getListing(@Path("pk") pk: Int): Response<MyListingDTO>

    @PATCH("/api/v1/listing/{pk}/")
    suspend fun updateListing(@Path("pk") pk: Int, @Body listing: MyListingUpdate): Response<MyListingDTO>

    /**
     * Unlike the other calls, this path lies outside /api/v1/ and uses GET; the leading slash
     * makes Retrofit resolve it from the host root.
     */
    @GET("/en/my/flat/{pk}/extend/")
    suspend fun extendListing(@Path("pk") pk: Int): Response<Unit>

    @GET("/api/v1/listing/{pk}/clicks/")
    suspend fun getListingClicks(@Path("pk") pk: Int): Response<MyListingClicksDTO>
}
