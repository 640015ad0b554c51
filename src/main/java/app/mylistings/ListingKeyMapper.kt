/*
 * Maps a listing wrapper to whatever its listingKey() extension returns, possibly null.
 */
package app.mylistings

import mylisting.MyListingWrapper
import mylisting.listingKey

private object ListingKeyMapper : (MyListingWrapper) -> Any? {
	override fun invoke(p1: MyListingWrapper): Any? {
		return p1.listingKey()
	}
}
