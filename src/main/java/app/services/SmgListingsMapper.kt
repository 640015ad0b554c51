/*
 * Converts SMG listing DTOs one by one, keeping their order; an empty list gives an empty list.
 */
package app.services

import api.client.DtoMapper
import ch.bratator.android.api.dtos.SMGListingDTO
import ch.bratator.android.model.SmgListing

internal object SmgListingsMapper : (List<SMGListingDTO>) -> List<SmgListing> {
    override fun invoke(page: List<SMGListingDTO>) = page.map { with(DtoMapper) { it.toSmgListing() } }
}
