/*
 * Builds the search results screen: a top bar with a location field, a filter button and a
 * notifications icon, above a bottom-sheet layout whose body is the map and whose sheet is the
 * listings list. All displayed state comes from the view model's flows, collected in a
 * lifecycle-aware way, and every user action goes back to the model as a method reference. The
 * sheet's position decides the results view mode: fully expanded means list and collapsed means
 * map. Mode changes made by moving the sheet are reported to the model. When the model flags a
 * lost connection, an error screen with a retry action replaces the whole layout.
 */
package search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.navbar.NavBarIcon
import app.navbar.NavBarLayout
import app.core.AppColors
import app.ui.components.FloatingActionButtonV
import app.ui.components.NoInternetErrorScreen
import app.ui.components.appSnackbarHost
import app.coroutines.isBothCollapsed
import app.coroutines.isBothExpanded
import app.coroutines.isHidden
import app.coroutines.statusBarsIgnoringVisibilityPadding
import ch.bratator.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import app.map.ListingInteraction
import app.map.ResultsViewMode

/**
 * A 44dp touch target with a centred 24dp icon; the null content description leaves the button
 * without a spoken label.
 */
@Composable
private fun FilterButton(onClick: () -> Unit)
{
    // Remembered so the same source survives recomposition; creating a new one on each pass would
    // lose the in-progress press state that drives the ripple.
    val updateInteractionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(44.dp)
            .clickable(interactionSource = updateInteractionSource, indication = ripple(), onClick = onClick)
    ) {
        Icon(
            imageVector = Icons.Default.Tune,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .size(24.dp),
            tint = AppColors.iconTint
        )
    }
}

/**
 * The caller's modifier is chained after the clickable, so the weight passed by SearchBar still
 * reaches the enclosing Row while the ripple covers the whole row.
 */
@Composable
private fun LocationButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit)
{
    val updateInteractionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .clickable(interactionSource = updateInteractionSource, indication = ripple(), onClick = onClick)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(40.dp)) {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(24.dp),
                tint = AppColors.iconTint
            )
        }
        // The weight makes the text fill whatever width remains after the 40dp icon box. A long
        // location name is cut to one line with an ellipsis instead of pushing the row wider.
        Text(
            text = text,
            modifier = Modifier
                .padding(end = 6.dp)
                .weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = AppColors.iconTint)
        )
    }
}

@Composable
private fun SearchBar(
    text: String,
    onLocationClick: () -> Unit = {},
    onFilterClick: () -> Unit = {},
) {
    // The shadow and the background use the same rounded shape, so the elevation follows the
    // rounded corners rather than a rectangle.
    Box(modifier = Modifier.padding(vertical = 4.dp)) {
        Row(
            modifier = Modifier
                .shadow(elevation = 2.dp, shape = RoundedCornerShape(Dimens.Radius.button))
                .background(AppColors.cardSurface, RoundedCornerShape(Dimens.Radius.button)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the location field all the width not taken by the divider and the
            // fixed 44dp filter button.
            LocationButton(
                text = text,
                modifier = Modifier.weight(1f),
                onClick = onLocationClick
            )
            VerticalDivider()
            FilterButton(onClick = onFilterClick)
        }
    }
}

/**
 * A 1.5dp line whose padding comes before fillMaxHeight, so the visible stroke is inset 9dp from
 * the top and bottom of the row.
 */
@Composable
private fun VerticalDivider()
{
    Box(
        modifier = Modifier
            .width(1.5.dp)
            .padding(vertical = 9.dp)
            .fillMaxHeight()
            .background(AppColors.dividerTint)
    )
}

/**
 * Shifted upward by half of space48 plus space16 from where the bottom-sheet scaffold places its
 * floating button.
 */
@Composable
private fun SubscriptionButton(visible: Boolean, onClick: () -> Unit)
{
    Box(
        modifier = Modifier.offset(y = -(Dimens.Spacing48.space48 / 2 + Dimens.space16))
    ) {
        // The fade runs inside the offset box, so showing or hiding the button changes only its
        // opacity, not its position.
        AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
            FloatingActionButtonV(
                text = stringResource(R.string.search_subscription_button),
                onClick = onClick
            )
        }
    }
}

/**
 * Hosts the whole search screen. The same tabReselected flow goes to both the list and the map, so
 * each can react to a tap on the already selected tab.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SearchScreenV(
    viewModel: SearchViewModel = lifecycleAwareViewModel(),
    mapView: SearchMapView,
    tabReselected: Flow<Unit>
)
{
    // Sheet expand and collapse are suspend calls, so click callbacks launch them in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    val searchText by viewModel.searchText.collectAsStateWithLifecycle()
    val hasUnreadNotifications by viewModel.hasUnreadNotifications.collectAsStateWithLifecycle()
    val listBanner by viewModel.listBanner.collectAsStateWithLifecycle()
    val listingsState by viewModel.listingsState.collectAsStateWithLifecycle()
    val bounds by viewModel.bounds.collectAsStateWithLifecycle()
    val showNoInternetError by viewModel.showNoInternetError.collectAsStateWithLifecycle()

    // Read only on first composition: a model in MAP mode opens with the sheet collapsed, and one
    // in LIST mode opens with it expanded.
    val bottomSheetState = rememberBottomSheetState(
        initialValue = when (viewModel.viewMode)
        {
            ResultsViewMode.MAP -> BottomSheetValue.Collapsed
            ResultsViewMode.LIST -> BottomSheetValue.Expanded
        }
    )
    // Starts fully shown, and with half-expanded skipped it can only be expanded or hidden.
    // MapModeV drives it, and its hidden state gates the subscription button below.
    val subscriptionSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Expanded,
        skipHalfExpanded = true
    )

    // Maps the sheet position to a view mode; null while the sheet is between states
    val sheetViewModes = remember(bottomSheetState) {
        // The block re-runs whenever the sheet state it reads changes. Keying the remember on the
        // sheet state keeps one flow instance, which the LaunchedEffect below also uses as its
        // key.
        snapshotFlow {
            if (bottomSheetState.isBothExpanded())
                ResultsViewMode.LIST
            else if (bottomSheetState.isBothCollapsed())
                ResultsViewMode.MAP
            else
                null
        }
    }
    // Holds the model's mode until the first emission. While the sheet is mid-drag the value is
    // null, so both the LIST and MAP checks below are false and both floating buttons fade out.
    val resultsViewMode by sheetViewModes.collectAsStateWithLifecycle(initialValue = viewModel.viewMode)

    // The early return comes after the sheet states and flow are remembered, so they keep their
    // values while the error screen is shown and after it is cleared.
    if (showNoInternetError)
    {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::onRetryButtonClicked)
        return
    }

    // The corners square off only when the sheet is nearly fully open and heading away from
    // collapsed. At progress 0.97 while settling to Expanded the target is 0dp; at the same
    // progress while moving toward Collapsed it stays at the dialog radius. The change is animated
    // rather than abrupt.
    val sheetCornerRadius by animateDpAsState(
        targetValue = if (bottomSheetState.progress > 0.95f &&
            !bottomSheetState.isBothCollapsed() &&
            bottomSheetState.targetValue != BottomSheetValue.Collapsed
        )
            0.dp
        else
            Dimens.Radius.dialog
    )

    // Reports view mode changes made by dragging the sheet, skipping the initial one
    LaunchedEffect(sheetViewModes) {
        // Trace for a sheet that starts collapsed: MAP is emitted and dropped as the starting
        // mode, then null during the drag is filtered out. LIST on reaching expanded is passed to
        // onViewModeChanged. Repeated equal values are suppressed by distinctUntilChanged.
        sheetViewModes
            .filterNotNull()
            .distinctUntilChanged()
            .drop(1)
            .collect { viewModel.onViewModeChanged(it) }
    }

    // Builds the scaffold on the model's snackbar host state, so messages posted by the model
    // appear on this screen.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.snackbarHostState),
        topBar = {
            NavBarLayout(
                items = {
                    SearchBar(
                        text = searchText,
                        onLocationClick = viewModel::onLocationSearchBarClicked,
                        onFilterClick = viewModel::onFilterButtonClicked
                    )
                },
                modifier = Modifier.padding(start = 6.dp),
                trailing = {
                    NavBarIcon(
                        icon = rememberVectorPainter(Icons.Default.Notifications),
                        badge = hasUnreadNotifications,
                        label = null,
                        onClick = viewModel::onNotificationsClicked
                    )
                }
            )
        },
        snackbarHost = appSnackbarHost(content = SearchScreenComposables.snackbarHostContent),
        floatingActionButton = {
            AnimatedVisibility(
                visible = resultsViewMode == ResultsViewMode.LIST,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Visible only in list mode. Collapsing the sheet makes the snapshot flow emit
                // MAP, which switches the screen and reports the change through the effect above.
                FloatingActionButtonV(
                    text = stringResource(R.string.search_map_button),
                    icon = rememberVectorPainter(Icons.Default.Map)
                ) {
                    scope.launch { bottomSheetState.collapse() }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The peek height keeps a strip of the list visible when collapsed. The list also
            // receives a callback that expands the sheet, launched in the same scope.
            BottomSheetScaffold(
                sheetContent = {
                    ListingsVerticalList(
                        listingsState,
                        tabReselected,
                        viewModel.refreshEvents,
                        resultsViewMode == ResultsViewMode.LIST,
                        listBanner,
                        viewModel::onListingLikeStatusChanged,
                        viewModel::onListingInteracted,
                        viewModel::onRefresh,
                        viewModel::onNoInternetErrorOccurred,
                        { scope.launch { bottomSheetState.expand() } },
                        viewModel::onLearnMorePriorityClicked
                    )
                },
                scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomSheetState),
                floatingActionButton = {
                    SubscriptionButton(
                        visible = resultsViewMode == ResultsViewMode.MAP && subscriptionSheetState.isHidden(),
                        onClick = viewModel::onSubscriptionButtonClicked
                    )
                },
                sheetShape = RoundedCornerShape(topStart = sheetCornerRadius, topEnd = sheetCornerRadius),
                sheetElevation = 2.dp,
                sheetPeekHeight = Dimens.Spacing64.space64
            ) {
                // The map gets a flag telling it whether map mode is current. Taps on its listings
                // are reported with the INTERACTED kind, while the list passes its own interaction
                // kind through the plain method reference.
                MapModeV(
                    mapView,
                    listingsState,
                    viewModel.refreshEvents,
                    bounds,
                    resultsViewMode == ResultsViewMode.MAP,
                    tabReselected,
                    subscriptionSheetState,
                    viewModel::onListingLikeStatusChanged,
                    { viewModel.onListingInteracted(it, ListingInteraction.INTERACTED) },
                    viewModel::onBoundsChanged,
                    viewModel::onNoInternetErrorOccurred
                )
            }
        }
    }
}
