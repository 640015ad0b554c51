/*
 * Converts a list of listing DTOs into Listing models in the same order, and an empty list gives
 * an empty list.
 */
package app.services

import api.client.DtoMapper.toListing
import ch.bratator.android.api.dtos.ListingDTO
import ch.bratator.android.model.Listing

internal object ListingsToModels: (List<ListingDTO>) -> List<Listing> {
    override fun invoke(listings: List<ListingDTO>): List<Listing> =
        listings
            .map { listing -> listing.toListing() }
}
