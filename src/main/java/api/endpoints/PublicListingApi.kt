/*
 * Reads public listings in bulk by pk, singly by pk, or as the similar listings of one pk. The
 * filter lists in PublicListingFilters supply the defaults. The detail call expands documents and
 * adds display_data, while the two list calls expand images only and include just the like flags.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ListingDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PublicListingApi {
    /**
     * Each list here is sent as repeated query parameters, one per element; editing a list changes
     * every call that relies on it as a default.
     */
    object PublicListingFilters {
        val detailExpand = listOf(
            "cover_image",
            "images",
            "documents",
        )

        val imageExpand = listOf(
            "cover_image",
            "images",
        )

        val likeFlags = listOf(
            "is_liked",
            "is_disliked",
        )

        val detailLikeFlags = listOf(
            "is_liked",
            "is_disliked",
            "display_data",
        )

        val statusFilters = listOf(
            "act",
            "arc",
            "def",
            "dis",
            "new",
            "pre",
            "rem",
        )
    }

    /**
     * Each pk in the collection becomes its own pk parameter, for example pk=3&pk=7. Status
     * defaults to the full statusFilters list of seven codes.
     */
    @GET("/api/v1/public-listing/")
    suspend fun getPublicListings(
        @Query("pk") pk: Collection<Int>,
        @Query("expand") expand: List<String> = PublicListingFilters.imageExpand,
        @Query("include") include: List<String> = PublicListingFilters.likeFlags,
        @Query("status") status: List<String> = PublicListingFilters.statusFilters,
    ): Response<PaginatedDTO<ListingDTO>>

    @GET("/api/v1/public-listing/{pk}/")
    suspend fun getPublicListingDetails(
        @Path("pk") pk: Int,
        @Query("expand") expand: List<String> = PublicListingFilters.detailExpand,
        @Query("include") include: List<String> = PublicListingFilters.detailLikeFlags,
    ): Response<ListingDTO>

    /**
     * Returns a plain list rather than the paginated wrapper used by getPublicListings.
     */
    @GET("/api/v1/public-listing/{pk}/similar/")
    suspend fun getSimilarPublicListings(
        @Path("pk") pk: Int,
        @Query("expand") expand: List<String> = PublicListingFilters.imageExpand,
        @Query("include") include: List<String> = PublicListingFilters.likeFlags,
    ): Response<List<ListingDTO>>
}
