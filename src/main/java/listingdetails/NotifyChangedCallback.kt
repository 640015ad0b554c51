/*
 * Handles a click on a similar listing. It first tracks the similar-listing-clicked event with
 * true, then asks the navigation host to open that listing's details at the given position.
 */
package listingdetails

import analytics.events.Analytics
import analytics.events.ListingDetailsEvents
import app.core.NavigationResultHost
import app.navigation.ListingDetailsDestination

private class NotifyChangedCallback(private val analytics: Analytics, private val navigationHost: NavigationResultHost) : (Int, Int) -> Unit {
    override fun invoke(listingId: Int, position: Int) {
        analytics.track(ListingDetailsEvents.ListingDetailsSimilarListingClickedEvent(true))
        navigationHost.sendRequest(ListingDetailsDestination(listingId, position))
    }
}
