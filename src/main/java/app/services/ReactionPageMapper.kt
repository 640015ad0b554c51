/*
 * Turns a paginated reaction DTO into a model page. DtoMapper's toPaginationPage does the work and
 * is given ReactionMapper to convert the items.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ListingLikeReactionDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.model.ListingLikeReaction
import ch.bratator.android.model.PaginationPage

internal object ReactionPageMapper : (PaginatedDTO<ListingLikeReactionDTO>) -> PaginationPage<ListingLikeReaction> {
    override fun invoke(page: PaginatedDTO<ListingLikeReactionDTO>) = with(DtoMapper) { page.toPaginationPage(ReactionMapper) }
}
