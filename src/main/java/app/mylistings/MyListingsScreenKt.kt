/*
 * Shows the signed-in user's listings in a horizontal pager with one page per ListingAvailability2
 * entry, each page getting the subset whose availability() matches it. Listings, login state and
 * connectivity come from the view model and app state as lifecycle-aware state, and a logged-out
 * or offline state replaces the whole screen. The selected tab and the pager page are two states
 * kept equal by a pair of effects. Navigation events and tab reselection feed a single
 * scroll-to-top flow that is shared by every page. The more-options menu and the draft-delete
 * confirmation are shown whenever their nullable state holds a value.
 */
package app.mylistings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.LocalTrackingListener as LocalAnalytics
import app.coroutines.LocalAppState
import app.coroutines.LocalSessionListener as LocalNavigationHelper
import app.compose.withScreenInsets
import app.coroutines.withScrollToTop
import app.navbar.NavBarV
import app.ui.components.ConfirmDialogV
import app.ui.components.MenuDialogV
import app.ui.components.NoInternetErrorScreen
import app.ui.components.PullRefreshIndicator
import app.ui.components.ListRefreshState as RefreshState
import app.ui.components.Screen as WithRefreshState
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import app.ui.components.snackbarHost
import ch.bratator.android.R
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.MyListing
import ch.bratator.android.model.MyListingStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import mylisting.ListingAvailability2
import mylisting.MyListingWrapper
import mylisting.availability
import mylisting.listingKey

/**
 * Only lays out the menu entries in a fixed order and forwards each click to the matching
 * callback, so what an entry actually does is decided entirely by the caller's lambdas.
 */
@Composable
private fun MoreOptionsDialog(
    listing: MyListing,
    onFirstClick: () -> Unit,
    onEnableClick: () -> Unit,
    onDisableClick: () -> Unit,
    onCopyClick: () -> Unit,
    onChatsClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onDismissRequest: () -> Unit,
    onViewingsClick: () -> Unit,
) {
    MenuDialogV(onDismissRequest) {
        MenuDialogOption(stringResource(ResourceIds2.openListing), Icons.AutoMirrored.Filled.OpenInNew, onFirstClick)
        // A disabled listing offers enabling, any other one offers disabling
        if (listing.status == MyListingStatus.DISABLED) {
            MenuDialogOption(stringResource(ResourceIds2.enableListing), Icons.Filled.PlayArrow, onEnableClick)
        } else {
            MenuDialogOption(stringResource(ResourceIds2.disableListing), Icons.Filled.Pause, onDisableClick)
        }
        MenuDialogOption(stringResource(ResourceIds2.copyListing), Icons.Filled.ContentCopy, onCopyClick)
        MenuDialogOption(stringResource(R.string.viewing_planner_title), Icons.Filled.DateRange, onViewingsClick)
        MenuDialogOption(stringResource(ResourceIds2.chats), Icons.Filled.Forum, onChatsClick)
        MenuDialogOption(stringResource(ResourceIds2.delete), Icons.Outlined.Delete, onDeleteClick)
    }
}

/**
 * Each value emitted by tabReselect asks the visible list to scroll back to the top.
 */
@Composable
fun MyListingsScreen(
    tabReselect: Flow<Unit>,
) {
    val viewModel: MyListingsViewModel = lifecycleAwareViewModel()
    val navigationHelper = LocalNavigationHelper.current
    val appState = LocalAppState.current
    val analytics = LocalAnalytics.current
    val listings by viewModel.listings.collectAsStateWithLifecycle()
    val isLoggedIn by appState.observeLoggedIn().collectAsStateWithLifecycle()
    val showNoInternet by viewModel.showNoInternet.collectAsStateWithLifecycle()
    // The page count equals the number of ListingAvailability2 entries, so a page index is also an
    // entry ordinal, which is what entries[page] and animateScrollToPage(selectedTab.ordinal) both
    // depend on.
    val pagerState = rememberPagerState(initialPage = ListingAvailability2.OPEN.ordinal) {
        ListingAvailability2.entries.size
    }
    // The holder is kept as an object, not just as a delegate, so the same MutableState can be
    // passed to the event collectors below.
    val selectedTabState = remember { mutableStateOf(ListingAvailability2.entries[pagerState.currentPage]) }
    var selectedTab by selectedTabState

    // Keeps the selected tab in sync with the page the pager shows
    LaunchedEffect(pagerState.currentPage) {
        selectedTab = ListingAvailability2.entries[pagerState.currentPage]
    }

    // Moves the pager to the selected tab
    LaunchedEffect(selectedTab) {
        // The two effects do not loop forever: once the pager settles on selectedTab.ordinal, the
        // first effect writes back an equal value, mutableStateOf ignores it, and this effect is
        // not relaunched. For example, tapping REMOVED animates to REMOVED.ordinal and then writes
        // REMOVED again, which changes nothing. A newer selection cancels a running animation.
        pagerState.animateScrollToPage(selectedTab.ordinal)
    }

    // State remembered after these early returns leaves the composition while either replacement
    // screen shows. When the list comes back, the open menu, the pending draft deletion and the
    // scroll flow all start fresh.
    if (!isLoggedIn) {
        Scaffold(snackbarHost = snackbarHost()) { paddingValues ->
            LoggedOutMyListingsV(paddingValues)
        }
        return
    }
    if (showNoInternet) {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::onNoInternetRetryButtonClicked)
        return
    }

    // MutableSharedFlow() has no replay and no buffer, so a signal emitted while nothing collects
    // is dropped, and a collector that starts later never sees earlier signals.
    val scrollToTop = remember { MutableSharedFlow<Unit>() }
    val listingUpdatedMessage = stringResource(ResourceIds2.listingUpdatedMessage)
    // Keyed on Unit, so the collector starts once per entry into the composition and keeps the
    // values it captured, including listingUpdatedMessage, until it leaves.
    LaunchedEffect(Unit) {
        navigationHelper.events(ScreenEvent::class.java)
            .collect(DialogDismissCollector<Unit>(scrollToTop, viewModel, listingUpdatedMessage, selectedTabState))
    }
    LaunchedEffect(Unit) {
        // A newly published listing gets the same tab switch and scroll, then its marketing promotion.
        navigationHelper.events(ErrorEvent::class.java)
            .collect(SnackbarCollector<Unit>(scrollToTop, navigationHelper, selectedTabState))
    }
    // Keyed on the flow itself, so passing a different Flow instance cancels the old collection
    // and starts a new one.
    LaunchedEffect(tabReselect) {
        tabReselect.collect {
            scrollToTop.emit(Unit)
        }
    }
    // Results handed back by other screens (a replaced listing, a saved change) show in the
    // screen's snackbar host.
    MyListingsSnackbarHandler(viewModel.snackbarHostState)

    // Null keeps the more-options menu hidden, and any non-null listing opens it.
    var selectedListing by remember { mutableStateOf<MyListing?>(null) }
    var draftToDelete by remember { mutableStateOf<String?>(null) }

    Scaffold(
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.snackbarHostState),
        modifier = Modifier.withScreenInsets(),
        snackbarHost = snackbarHost(bottomContent = { CreateListingButton() }),
        topBar = {
            NavBarV(
                title = { MyListingsTitle() },
                actions = { MyListingsActions(viewModel) },
                withShadow = false,
            )
        },
    ) { paddingValues ->
        WithRefreshState(viewModel) {
            Column(Modifier.padding(paddingValues)) {
                ListingAvailabilityTabs(
                    listings = listings,
                    selectedTab = selectedTab,
                    onTabSelected = { selectedTab = it },
                )
                HorizontalPager(state = pagerState) { page ->
                    // Each page shows the listings of its own availability tab.
                    val availability = ListingAvailability2.entries[page]
                    // A null listings value stays null through the filter, so the page shows
                    // placeholders, while a loaded but empty subset shows emptyContent. The
                    // more-options lookup matches only wrappers whose myListing has the given pk;
                    // if none matches, selectedListing becomes null and the menu closes.
                    MyListingsV(
                        listings = listings?.filter { it.availability() == availability },
                        scrollToTop = scrollToTop,
                        onListingClick = viewModel::onPreviewClicked,
                        onEditClick = viewModel::onEditClicked,
                        onStatisticsClick = viewModel::onChatsClicked,
                        onDraftClick = viewModel::onDraftEditClicked,
                        emptyContent = {
                            when (availability) {
                                ListingAvailability2.OPEN ->
                                    MyListingsOpenEmptyStateV(viewModel::onCreateListingButtonClicked)
                                ListingAvailability2.REMOVED -> MyListingsRemovedEmptyStateV()
                            }
                        },
                        onMoreOptionsClick = { pk ->
                            analytics.trackMoreOptionsOpened()
                            selectedListing = listings?.firstOrNull { it.myListing?.pk == pk }?.myListing
                        },
                        onDeleteDraftClick = { draftId -> draftToDelete = draftId },
                    )
                }
            }
        }
    }

    // Copying the delegated state into a local val allows the smart cast, and it lets each
    // callback capture one fixed listing, so its pk cannot change while this dialog is shown.
    val listing = selectedListing
    if (listing != null) {
        MoreOptionsDialog(
            listing = listing,
            onFirstClick = { viewModel.onPreviewClicked(listing.pk) },
            onEnableClick = { viewModel.onPublishClicked(listing.pk) },
            onDisableClick = { viewModel.onDisableClicked(listing.pk) },
            onCopyClick = { viewModel.onCopyClicked(listing.pk) },
            onChatsClick = { viewModel.onDetailsClicked(listing.pk) },
            onDeleteClick = { viewModel.onDeleteClicked(listing.pk) },
            onDismissRequest = { selectedListing = null },
            onViewingsClick = { viewModel.onEditViewingClicked(listing.pk) },
        )
    }

    // onResult clears draftToDelete before anything else, so the dialog closes on both confirm and
    // cancel.
    val draftId = draftToDelete
    if (draftId != null) {
        ConfirmDialogV(
            text = stringResource(ResourceIds2.deleteDraftQuestion),
            confirmText = stringResource(ResourceIds2.delete),
            isDestructive = true,
            onResult = { confirmed ->
                draftToDelete = null
                if (confirmed) {
                    // The view model is called only on confirmation, with the id captured when the
                    // dialog opened.
                    viewModel.onListingDraftDeleteClicked(draftId)
                }
            },
        )
    }
}

/**
 * Renders one page in one of three states: placeholders when listings is null, emptyContent when
 * listings is empty, or the keyed list otherwise. A pull-refresh indicator is drawn over all
 * three.
 */
@Composable
private fun RefreshState.MyListingsV(
    modifier: Modifier = Modifier,
    listings: List<MyListingWrapper>?,
    scrollToTop: Flow<Unit> = emptyFlow(),
    onListingClick: (Int) -> Unit = {},
    onEditClick: (Int) -> Unit = {},
    onMoreOptionsClick: (Int) -> Unit = {},
    onChatsClick: (Int) -> Unit = {},
    onStatisticsClick: (Int) -> Unit = {},
    onDraftClick: (String) -> Unit = {},
    onDeleteDraftClick: (String) -> Unit = {},
    emptyContent: @Composable () -> Unit = { MyListingsEmptyV() },
) {
    val listState = rememberLazyListState()
    val pullRefreshState = rememberPullRefreshState()
    // pullRefresh sits before the caller's modifier in the chain, so the pull gesture covers the
    // whole box whatever the caller adds.
    Box(Modifier.fillMaxWidth().pullRefresh(pullRefreshState).then(modifier)) {
        // An empty list replaces the LazyColumn entirely, so in that state the scroll-to-top flow
        // is not attached to any list.
        if (listings != null && listings.isEmpty()) {
            emptyContent()
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(Dimens.Screen.horizontalPadding, Dimens.listSpacing),
                verticalArrangement = Arrangement.spacedBy(Dimens.listSpacing),
                state = listState.withScrollToTop(scrollToTop),
            ) {
                // Listings not loaded yet: show placeholders
                if (listings == null) {
                    // Two placeholder rows are shown while loading, whatever the final count turns
                    // out to be.
                    items(2) { MyListingPlaceholderV() }
                    // Leaves the builder early so that no real rows are added while loading.
                    return@LazyColumn
                }
                // Stable keys let rows keep their state and scroll position when listings are
                // added, removed or reordered.
                // A card's republish and share buttons both open the more-options menu.
                val itemContent = ItemContentLambda(
                    listings, onListingClick, onEditClick, onStatisticsClick, onMoreOptionsClick, onMoreOptionsClick,
                    onDraftClick, onDeleteDraftClick,
                )
                // Keys have to be unique within one page, because LazyColumn throws when two items
                // share a key. Each row receives its index into listings.
                items(listings.size, key = { listings[it].listingKey() }) { itemContent.renderItem(this, it) }
            }
        }
        // Declared last in the Box, so the indicator draws above the placeholders, the empty state
        // or the list.
        PullRefreshIndicator(pullRefreshState, Modifier.align(Alignment.TopCenter))
    }
}
