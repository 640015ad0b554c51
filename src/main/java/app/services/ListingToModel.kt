/*
 * Converts one listing DTO into a Listing model, and can be passed wherever a function value is
 * expected.
 */
package app.services

import api.client.DtoMapper.toListing
import ch.bratator.android.api.dtos.ListingDTO
import ch.bratator.android.model.Listing

internal object ListingToModel: (ListingDTO) -> Listing {
    override fun invoke(dto: ListingDTO): Listing = dto.toListing()
}
