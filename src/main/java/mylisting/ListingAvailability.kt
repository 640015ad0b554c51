/*
 * Names ListingAvailability2 for the tab bar, and reads it from a wrapper.
 */
package mylisting

/** The tab bar's name for the two availability tabs. */
typealias ListingAvailability = ListingAvailability2

fun availabilityOf(wrapper: MyListingWrapper): ListingAvailability2 = wrapper.availability()
