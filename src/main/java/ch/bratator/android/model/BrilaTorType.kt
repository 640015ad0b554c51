/*
 * Closed set of four cases, so a when expression over it needs no else branch.
 */
package ch.bratator.android.model

sealed class BrilaTorType {
    /**
     * Both preset types default to null, so either may be left unset.
     */
    data class CreateListing(
        val offerType: ListingOfferType? = null,
        val objectType: ListingObjectType? = null,
    ) : BrilaTorType()
    data class CopyListing(val listingPk: Int) : BrilaTorType()
    data class EditListing(val listingPk: Int) : BrilaTorType()
    data class EditDraft(val draftId: String) : BrilaTorType()
}
