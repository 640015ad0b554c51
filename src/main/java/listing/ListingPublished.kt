/*
 * App event carrying the integer pk of a listing.
 */
package listing

import app.core.AppEvent

data class ListingPublished(
    val listingPk: Int
) : AppEvent
