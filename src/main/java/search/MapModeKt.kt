/*
 * Shows the search map with its pins and a modal bottom sheet that lists the listings for the
 * selected pin, with all state read from MapModeVM flows. Search params and refresh triggers are
 * passed into the view model. Its selected-pin flow decides whether the sheet is shown or hidden.
 * Hiding the sheet or pressing back clears the selection, which closes the loop. The measured
 * height of the sheet's listings row becomes the map's bottom padding. Map moves go to the view
 * model first and reach onBoundsChanged only when it declines them.
 */
package search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.lifecycleAwareViewModel
import app.coroutines.isHidden
import app.coroutines.rememberLastNonNull
import app.core.logDebug
import app.map.SearchParams
import app.ui.components.VerticalSpacer
import app.ui.components.loadingIndicator
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.LikeStatus
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MapModeV(
    mapView: SearchMapView,
    searchParams: SearchParams?,
    refreshTrigger: Flow<Unit>,
    bounds: Bounds?,
    isActive: Boolean,
    dismissSelection: Flow<Unit>,
    sheetState: ModalBottomSheetState,
    onListingLikeStatusChanged: (Int, LikeStatus?, LikeStatus?) -> Unit,
    onListingInteracted: (Int) -> Unit,
    onBoundsChanged: (Bounds) -> Unit,
    onNoInternetErrorOccurred: () -> Unit,
    viewModel: MapModeVM = lifecycleAwareViewModel<MapModeVM>()
) {
    val selectedPin by viewModel.getSelectedPinPkFlow().collectAsStateWithLifecycle()
    val hasMorePins by viewModel.getHasMorePinsFlow().collectAsStateWithLifecycle()
    val pins by viewModel.getPins().collectAsStateWithLifecycle()
    val pinListings by viewModel.getListingPks().collectAsStateWithLifecycle()
    val isPinPreviewVisible by viewModel.getHasSelectionFlow().collectAsStateWithLifecycle()
    val isLoading by viewModel.getPinsLoadingFlow().collectAsStateWithLifecycle()
    // Starts at 0, so the map has no bottom padding until the listings row is first laid out. It
    // is not reset when the sheet hides.
    var mapContentHeightPx by remember { mutableIntStateOf(0) }

    // Keyed on searchParams, so this reruns for each new value. A null value leaves the view
    // model's current params as they are.
    LaunchedEffect(searchParams) {
        if (searchParams != null) {
            viewModel.setSearchParams(searchParams)
        }
    }

    // The Unit key means collection starts only once. It keeps using the first refreshTrigger flow
    // even if a different flow instance is passed on a later recomposition.
    LaunchedEffect(Unit) {
        refreshTrigger.collect {
            viewModel.refresh()
        }
    }

    // These effects are in composition only while isActive is true. When it turns false, their
    // collections are cancelled, so refresh events and dismiss signals are ignored for an inactive
    // mode.
    if (isActive) {
        LaunchedEffect(Unit) {
            viewModel.getRefreshEvents().collect {
                onNoInternetErrorOccurred()
            }
        }
        LaunchedEffect(Unit) {
            dismissSelection.collect {
                // A dismiss signal that arrives while the sheet is not visible does nothing.
                if (sheetState.isVisible) {
                    viewModel.clearSelection()
                }
            }
        }
    }

    BackHandler(enabled = sheetState.isVisible) {
        viewModel.clearSelection()
    }

    // A non-null pin shows the sheet and null hides it. show and hide suspend while they animate.
    // A new selectedPin value cancels the running effect and starts a new one.
    LaunchedEffect(selectedPin) {
        if (selectedPin != null) {
            logDebug("MapModeV", "Pin was selected, showing map bottom sheet")
            sheetState.show()
        } else {
            logDebug("MapModeV", "Pin was unselected, hiding map bottom sheet")
            sheetState.hide()
        }
    }

    // Covers a sheet that becomes hidden without the selection being cleared, for example when it
    // is dragged down. Clearing the selection then sets selectedPin to null, so both stay in step.
    LaunchedEffect(sheetState.isVisible) {
        if (!sheetState.isVisible) {
            viewModel.clearSelection()
        }
    }

    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxWidth(),
        sheetState = sheetState,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        scrimColor = Color.Unspecified,
        sheetContent = {
            // Keep last content to not see it being emptied on unselect
            val last = rememberLastNonNull(selectedPin)
            val listingToShow = if (sheetState.isHidden()) {
                null
            } else {
                last
            }
            if (listingToShow != null) {
                ListingsHorizontalListV(
                    listingPks = pinListings,
                    selectedListingPk = listingToShow,
                    monitorPk = isActive,
                    modifier = Modifier.onGloballyPositioned {
                        // The measured height of the listings row becomes the map's bottom padding.
                        mapContentHeightPx = it.size.height
                    },
                    onIndexPair = viewModel::navigateToLocation,
                    onSelectedListingChanged = viewModel::onListingSelected,
                    onStatusChange = onListingLikeStatusChanged,
                    onIndex = onListingInteracted
                )
            }
            VerticalSpacer(Dimens.space56)
        },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.SpacingFractions.space5),
        ) {
            SearchMapV(
                modifier = Modifier.fillMaxWidth(),
                mapView = mapView,
                initialMapGeometry = remember { viewModel.getMapGeometry() },
                showLimitInfo = hasMorePins,
                areaOrPlace = bounds,
                circleMode = isPinPreviewVisible,
                bottomPadding = mapContentHeightPx,
                pins = pins,
                onMapMoved = { (newBounds, geometry), userInitiated ->
                    if (!viewModel.onMapGeometryChanged(geometry, userInitiated)) {
                        // Bounds are passed up only when onMapGeometryChanged returns false.
                        onBoundsChanged(newBounds)
                    }
                },
                onZoomChanged = viewModel::setZoomLevel,
                onPinSelected = viewModel::onPinSelected,
            )

            // Drawn after the map inside the Box, so the indicator covers the whole map while pins
            // load.
            if (isLoading) {
                loadingIndicator(
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
