/*
 * Gives My Listings short names for the listing module's result events, and a helper that switches
 * tabs by writing the shared Compose state.
 */
package app.mylistings

import androidx.compose.runtime.MutableState
import mylisting.ListingAvailability2

/** What My Listings hears after an edited listing was saved ([DialogDismissCollector]). */
typealias ScreenEvent = listing.ScreenEvent

/** What My Listings hears after a new listing was published ([SnackbarCollector]): its pk. */
typealias ErrorEvent = listing.ListingPublished

/**
 * Exposes the published listing's pk under the name id.
 */
val ErrorEvent.id: Int
    get() = listingPk

/** Shows the tab of the screen's tab state. */
fun selectTab(activeTab: MutableState<ListingAvailability2>, tab: ListingAvailability2) {
    activeTab.value = tab
}
