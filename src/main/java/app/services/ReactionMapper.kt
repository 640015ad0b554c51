/*
 * Converts one reaction DTO into a ListingLikeReaction within DtoMapper's scope;
 * ReactionPageMapper uses it as the item converter.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ListingLikeReactionDTO
import ch.bratator.android.model.ListingLikeReaction

internal object ReactionMapper : (ListingLikeReactionDTO) -> ListingLikeReaction {
    override fun invoke(dto: ListingLikeReactionDTO) = with(DtoMapper) { dto.toListingLikeReaction() }
}
