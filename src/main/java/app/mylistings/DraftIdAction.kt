/*
 * Calls onClick with the listing's draft id; invoke throws if myListingDraft is null.
 */
package app.mylistings

import mylisting.MyListingWrapper

internal class DraftIdAction(
	private val onClick: (String) -> Unit,
	private val listing: MyListingWrapper
) : Function0<Unit> {
	override fun invoke() {
		this.onClick(this.listing.myListingDraft!!.draftId)
	}
}
