/*
 * Like DraftIdAction, hands myListingDraft's draftId to onClick and throws when no draft is
 * present.
 */
package app.mylistings

import mylisting.MyListingWrapper

internal class DraftIdThirdAction(
	private val onClick: (String) -> Unit,
	private val listing: MyListingWrapper
) : Function0<Unit> {
	override fun invoke() {
		this.onClick(this.listing.myListingDraft!!.draftId)
	}
}
