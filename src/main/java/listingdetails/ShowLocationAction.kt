/*
 * Opens the map for one coordinate. It first sets the shared surroundings flag to true, then
 * tracks the show-surroundings event, and last sends a map destination request for the stored
 * coordinate.
 */
package listingdetails

import analytics.events.Analytics
import analytics.events.ListingDetailsEvents
import app.core.NavigationResultHost
import app.navigation.ListingDetailsMapDestination
import ch.bratator.android.model.Coordinate
import androidx.compose.runtime.MutableState

private class ShowLocationAction(
    private val analytics: Analytics,
    private val navigationHost: NavigationResultHost,
    private val coordinate: Coordinate,
    private val surroundingsLoaded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is set only to true and never back to false, so calling this again leaves it
        // true.
        surroundingsLoaded.value = true
        analytics.track(ListingDetailsEvents.ListingDetailsShowSurroundingsEvent)
        navigationHost.sendRequest(ListingDetailsMapDestination(coordinate))
    }
}
