/*
 * Implements the reaction service on top of a Retrofit-generated endpoint interface. Each method
 * wraps exactly one endpoint call in a shared helper, passing it this instance's single Mutex and,
 * where a body comes back, a mapper from DTOs to model objects.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.client.DtoMapper
import api.endpoints.ListingLikeReactionApi
import ch.bratator.android.api.dtos.ListingLikeReactionCreateDTO
import ch.bratator.android.model.ListingLikeOwnReaction
import ch.bratator.android.model.ListingLikeReaction
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.ReactionType
import kotlinx.coroutines.sync.Mutex
import retrofit2.Retrofit
import retrofit2.create

internal class ListingLikeReactionServiceImpl(retrofit: Retrofit) : ListingLikeReactionService {

    private val api: ListingLikeReactionApi = retrofit.create()
    /**
     * This one lock is handed to the call helper by all three methods of this instance.
     */
    private val mutex = Mutex()

    /**
     * The endpoint returns no body, so this uses the Unit variant of the helper and takes no
     * mapper.
     */
    override suspend fun deleteReaction(
        listingId: Int,
        reactionId: Int
    ): ApiResult<Unit> =
        makeUnitApiCall(mutex) {
            api.deleteReaction(listingId, reactionId)
        }

    /**
     * The overridden method keeps the interface defaults, limit 100 and offset 0, because a Kotlin
     * override cannot declare its own defaults.
     */
    override suspend fun getReactions(
        listingId: Int,
        limit: Int,
        offset: Int
    ): ApiResult<PaginationPage<ListingLikeReaction>> =
        makeApiCall(apiCall = {
            api.getReactions(listingId, limit, offset)
        }, mutex, mapper = ReactionPageMapper)

    /**
     * The ReactionType is turned into a string before it is wrapped in the create DTO, and
     * OwnReactionMapper converts the reply.
     */
    override suspend fun createReaction(
        listingId: Int,
        type: ReactionType
    ): ApiResult<ListingLikeOwnReaction> =
        makeApiCall(apiCall = {
            api.createReaction(listingId, ListingLikeReactionCreateDTO(DtoMapper.reactionTypeToString(type)))
        }, mutex, mapper = OwnReactionMapper)
}
