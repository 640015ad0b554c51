/*
 * Converts one own-reaction DTO into its model by calling DtoMapper's conversion inside that
 * object's scope.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.ListingLikeOwnReactionDTO
import ch.bratator.android.model.ListingLikeOwnReaction

internal object OwnReactionMapper : (ListingLikeOwnReactionDTO) -> ListingLikeOwnReaction {
    override fun invoke(dto: ListingLikeOwnReactionDTO) = with(DtoMapper) { dto.toListingLikeOwnReaction() }
}
