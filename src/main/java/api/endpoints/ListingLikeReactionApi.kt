/*
 * Retrofit calls for reactions nested under one listing like: paged listing, creation and
 * deletion. Each call is addressed through the parent like's pk in the path.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ListingLikeOwnReactionDTO
import ch.bratator.android.api.dtos.ListingLikeReactionCreateDTO
import ch.bratator.android.api.dtos.ListingLikeReactionDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ListingLikeReactionApi {

    object ReactionFilters {
        val expandFields = listOf("user")
    }

    /**
     * Needs both keys, the parent like pk and the reaction pk, which Retrofit fills into their
     * path segments by name.
     */
    @DELETE("/api/v1/listing-like/{listingLikePk}/reaction/{listingLikeReactionPk}/")
    suspend fun deleteReaction(
        @Path("listingLikePk") listingLikePk: Int,
        @Path("listingLikeReactionPk") listingLikeReactionPk: Int,
    ): Response<Unit>

    /**
     * expand defaults to user and is sent as expand=user. Offset counts items, so limit 10 with
     * offset 10 gives the second ten.
     */
    @GET("/api/v1/listing-like/{listingLikePk}/reaction/")
    suspend fun getReactions(
        @Path("listingLikePk") listingLikePk: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("expand") expand: List<String> = ReactionFilters.expandFields,
    ): Response<PaginatedDTO<ListingLikeReactionDTO>>

    /**
     * The response is parsed as ListingLikeOwnReactionDTO, a different type from the items that
     * getReactions returns.
     */
    @POST("/api/v1/listing-like/{listingLikePk}/reaction/")
    suspend fun createReaction(
        @Path("listingLikePk") listingLikePk: Int,
        @Body reaction: ListingLikeReactionCreateDTO,
    ): Response<ListingLikeOwnReactionDTO>
}
