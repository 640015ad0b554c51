/*
 * Takes one paginated response and converts the listing DTOs in its results into Listing models in
 * the same order.
 */
package app.services

import api.client.DtoMapper.toListing
import ch.bratator.android.api.dtos.ListingDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.model.Listing

internal object PageToListings: (PaginatedDTO<ListingDTO>) -> List<Listing> {
    override fun invoke(page: PaginatedDTO<ListingDTO>): List<Listing> =
        page.results
            .map { listing -> listing.toListing() }
}
