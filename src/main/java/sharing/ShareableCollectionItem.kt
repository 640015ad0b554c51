package sharing

import java.net.URI

/**
 * ui representation of shareable collection
 * @property pk pk of shared collection
 * @property state state of collection @see [CollectionState]
 * @property ownerName Name of owner of collection
 * @property listingsCount Number of listings in collection
 * @property listingPks Listing pks in collection
 * @property images Map of Listing pks to image to show as preview.
 */
data class ShareableCollectionItem(
    val pk: Int,
    val state: CollectionState,
    val ownerName: String?,
    val listingsCount: Int?,
    val listingPks: List<Int>?,
    val images: Map<Int, URI>?
) {
    /**
     * True for the user's own collections, private or shared, never SHARED_WITH_ME.
     */
    val isPrivateOrShared = state == CollectionState.PRIVATE || state == CollectionState.SHARED

    /**
     * Details are usable only when both count and pks are present; either null means not yet
     * loaded.
     */
    val hasListingDetails = listingsCount != null && listingPks != null
}
