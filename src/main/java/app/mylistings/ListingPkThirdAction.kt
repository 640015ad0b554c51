/*
 * Calls onClick with the listing's pk; invoke throws if myListing is null.
 */
package app.mylistings

import mylisting.MyListingWrapper

internal class ListingPkThirdAction(
	private val onClick: (Int) -> Unit,
	private val listing: MyListingWrapper
) : Function0<Unit> {
	override fun invoke() {
		this.onClick(this.listing.myListing!!.pk)
	}
}
