/*
 * True only when a listing exists and its description is non-null.
 */
package listingdetails

import ch.bratator.android.model.Listing

suspend fun descriptionCheckCoroutine(listing: Listing?): Boolean =
    listing?.description != null
