/*
 * Retrofit calls to list, set and reset likes on listings, plus constant lists of listing status
 * codes.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ListingLikeDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.SetListingLikeDTO
import ch.bratator.android.api.enums.ListingLikeStatusEnum
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ListingLikeApi {

    /**
     * The reset goes through the public-listing path, keyed by listing pk, rather than through the
     * listing-like resource.
     */
    @POST("/api/v1/public-listing/{pk}/resetlike/")
    suspend fun resetLike(@Path("pk") pk: Int): Response<Unit>

    /**
     * A null status or listingStatus drops that parameter from the URL. A non-null list becomes
     * one listing_status parameter per element, so two codes give two parameters. Ordering
     * defaults to -pk.
     */
    @GET("/api/v1/listing-like/")
    suspend fun getLikes(
        @Query("shareable") shareable: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("status") status: ListingLikeStatusEnum?,
        @Query("listing_status") listingStatus: List<String>?,
        @Query("ordering") ordering: String = "-pk",
    ): Response<PaginatedDTO<ListingLikeDTO>>

    @POST("/api/v1/listing-like/")
    suspend fun setListingLike(@Body listingLike: SetListingLikeDTO): Response<ListingLikeDTO>

    /**
     * Constant status code lists. getLikes applies none of them by default, so callers pass them
     * explicitly.
     */
    companion object {
        val activeStatus = listOf("act")
        val listingStatuses = listOf(
            "arc",
            "def",
            "dis",
            "new",
            "pre",
            "rem",
        )
    }
}
