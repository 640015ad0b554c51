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
    NavBarTitleV(stringResource(ResourceIds2.navBarTitle))
}

@Composable
fun MyListingsActions(viewModel: MyListingsViewModel) {
    CreateListingButtonContent(viewModel).content()
}

/** The floating create button under the snackbars; it reaches the screen's own view model. */
@Composable
fun CreateListingButton(viewModel: MyListingsViewModel = hiltViewModel()) {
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
    MyListingsTabBarV(listings, selectedTab, onTabSelected)
}

@Composable
fun MyListingPlaceholderV() {
    PlaceholderElementVBox(height = 410.dp)
}

/**
 * One row: a listing card or a draft card. The listing card's republish and share buttons open
 * the more-options menu (enable, copy, chats ...); a draft's second button asks to delete it.
 */
@Composable
fun MyListingItemV(
    item: MyListingWrapper,
    onListingClick: (Int) -> Unit,
    onEditClick: (Int) -> Unit,
    onMoreOptionsClick: (Int) -> Unit,
    onChatsClick: (Int) -> Unit,
    onStatisticsClick: (Int) -> Unit,
    onDraftClick: (String) -> Unit,
    onDeleteDraftClick: (String) -> Unit,
) {
    val listing = item.myListing
    val draft = item.myListingDraft
    when {
        listing != null -> MyListingV(
            myListing = listing,
            unreadMessageCount = item.unreadCount,
            unreadViewingCount = item.assistantUnreadCount,
            favoriteCount = item.clickCount,
            onCardClick = { onListingClick(listing.pk) },
            onEditClick = { onEditClick(listing.pk) },
            onStatsClick = { onStatisticsClick(listing.pk) },
            onRepublishClick = { onMoreOptionsClick(listing.pk) },
            onShareClick = { onMoreOptionsClick(listing.pk) },
        )
        draft != null -> MyListingDraftV(
            myListingDraft = draft,
            onClick = { onDraftClick(draft.draftId) },
            onPrimaryClick = { onDraftClick(draft.draftId) },
            onSecondaryClick = { onDeleteDraftClick(draft.draftId) },
        )
    }
}
