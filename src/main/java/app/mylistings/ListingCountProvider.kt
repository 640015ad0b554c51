/*
 * Returns how many ListingAvailability2 entries exist, read on each call.
 */
package app.mylistings

import mylisting.ListingAvailability2

object ListingCountProvider : Function0<Int> {
  override fun invoke(): Int = ListingAvailability2.entries.size
}
