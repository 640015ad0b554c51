/*
 * Derives availability, where drafts count as open, and a key for wrapped listings.
 */
package mylisting

import ch.bratator.android.model.MyListingStatus

fun MyListingWrapper.availability() =
    if (this.myListing?.status == MyListingStatus.REMOVED) {
        ListingAvailability2.REMOVED
    } else {
        ListingAvailability2.OPEN
    }

/**
 * Without a listing pk, the draft id is required, else this throws.
 */
fun MyListingWrapper.listingKey() = myListing?.pk?.toString() ?: myListingDraft!!.draftId
