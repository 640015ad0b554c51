/*
 * Thin composables that the My Listings screen calls, plus an analytics extension for the
 * more-options menu. Each composable hands off to a shared onboarding, empty-state, title, tab-bar
 * or placeholder composable, passing its arguments on unchanged. Only the actions and the create
 * button touch MyListingsViewModel. The button gets it from Hilt by default, so a caller may omit
 * it.
 */
package app.mylistings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import analytics.events.Analytics
import analytics.events.MyListingsEvents
import androidx.hilt.navigation.compose.hiltViewModel
import app.navbar.NavBarTitleV
import app.ui.components.PlaceholderElementVBox
import ch.bratator.android.R
import ch.bratator.android.ResourceIds2
import mylisting.ListingAvailability2
import mylisting.MyListingWrapper

// The pieces MyListingsScreen names, joined to the recovered cards, tabs and empty states.

fun Analytics.trackMoreOptionsOpened() = track(MyListingsEvents.MyListingsMoreClickedEvent)

/** A signed-out user sees the onboarding, whose action leads to login. */
@Composable
fun LoggedOutMyListingsV(paddingValues: PaddingValues) {
    // The scaffold's padding is applied around the onboarding so that it stays clear of the bars.
    Box(Modifier.padding(paddingValues)) {
        MyListingsOnboardingScreenV()
    }
}

@Composable
fun MyListingsEmptyV() {
    MyListingsOpenEmptyStateV()
}

@Composable
fun MyListingsTitle() {
    // The title text comes from the ResourceIds2 string id, not from R.string.
    NavBarTitleV(stringResource(ResourceIds2.navBarTitle))
}

@Composable
fun MyListingsActions(viewModel: MyListingsViewModel) {
    // Builds the create-listing button content for this view model and emits its content
    // composable in place.
    CreateListingButtonContent(viewModel).content()
}

/** The floating create button under the snackbars; it reaches the screen's own view model. */
@Composable
fun CreateListingButton(viewModel: MyListingsViewModel = hiltViewModel()) {
    // A click goes straight to the view model's handler. The icon has no content description
    // because the text label already names the action.
    ExtendedFloatingActionButton(
        text = { Text(stringResource(R.string.create_listing)) },
        icon = { Icon(Icons.Filled.Add, contentDescription = null) },
        onClick = viewModel::onCreateListingButtonClicked,
        modifier = Modifier.padding(16.dp),
    )
}

@Composable
fun ListingAvailabilityTabs(
    listings: List<MyListingWrapper>? = null,
    selectedTab: ListingAvailability2,
    onTabSelected: (ListingAvailability2) -> Unit,
) {
    // The listings, null included, reach the tab bar as they are.
    MyListingsTabBarV(listings, selectedTab, onTabSelected)
}

@Composable
fun MyListingPlaceholderV() {
    // A single placeholder box with a fixed height of 410 dp.
    PlaceholderElementVBox(height = 410.dp)
}
