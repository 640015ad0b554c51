/*
 * Shows a map screen where the user picks a place and a radius. The stateful entry point collects
 * the screen's view model flows and a place search view model, and passes their values and
 * callbacks to a stateless content composable. The content stacks the map, a fixed circle centred
 * on screen and the suggestion list, with a search field above and a radius slider and continue
 * button below. The map loads its style once, places the camera on the first circle and reports
 * the visible bounds after gestures. Later circle changes fly the camera to the new circle.
 */
package fenlavio

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.AppSliderColors
import app.common.Dimens
import app.common.PlaceSearchViewModel
import app.common.lifecycleAwareViewModel
import app.core.AppColors
import app.core.DetectionCallbacks
import app.core.DetectionListener
import app.navbar.NavBarIcon
import app.navbar.NavBarLayout
import app.permission.PermissionV
import app.ui.components.PlacesListV
import app.ui.components.PrimaryButton
import app.ui.components.appSnackbarHost
import app.ui.components.PlacesSearchTextFieldV
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.coroutines.addDefaultLayer
import app.coroutines.annotationContent
import app.coroutines.configureCameraBounds
import app.coroutines.flyToCircle
import app.coroutines.markerContent
import app.coroutines.toCameraOptions
import app.coroutines.visibleBounds
import ch.bratator.android.MapDefaults
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Place
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.MapboxExperimental
import com.mapbox.maps.extension.compose.MapEffect
import com.mapbox.maps.extension.compose.MapboxMap
import com.mapbox.maps.extension.compose.animation.viewport.rememberMapViewportState
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.addOnScaleListener
import java.text.DecimalFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Map view for the subscription editor with placeSearch capabilities
 */
@Composable
fun fenlaVioMapV(
    viewModel: FenlaVioMapVM = lifecycleAwareViewModel()
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so the values pause in
    // the background and resume with the latest emission.
    val circleState by viewModel.circleFlow.collectAsStateWithLifecycle()
    val radiusValue by viewModel.radiusSlider.collectAsStateWithLifecycle()
    val locating by viewModel.locating.collectAsStateWithLifecycle()
    val placeText by viewModel.placeName.collectAsStateWithLifecycle()

    val placeSearchVM: PlaceSearchViewModel = lifecycleAwareViewModel()
    val placeSearchText by placeSearchVM.query.collectAsStateWithLifecycle()
    val autoComplete by placeSearchVM.places.collectAsStateWithLifecycle()
    // Keyed on Unit, this collector starts once for the composable's lifetime and forwards every
    // place chosen in the search view model to the screen view model. It is cancelled when the
    // composable leaves composition.
    LaunchedEffect(Unit) {
        placeSearchVM.selectedPlace.collect(viewModel::onPlaceSelected)
    }
    // The locating flag is passed as searchEnabled, and the location icon is shown selected only
    // while it is false.
    fenlaVioMapContent(
        circle = circleState,
        radius = radiusValue,
        searchEnabled = locating,
        placeName = placeText,
        placeSearchText = placeSearchText,
        places = autoComplete,
        onBoundsChanged = viewModel::onBoundsChanged,
        onSliderChanged = viewModel::onRadiusChanged,
        onNextClicked = viewModel::onSaveClicked,
        onLocationClicked = viewModel::onLocationButtonClicked,
        onSearchTextChanged = placeSearchVM::setQuery,
        onPlaceSelected = placeSearchVM::selectPlace,
        onSubmitted = placeSearchVM::selectFirstPlace
    )
}

/**
 * Map screen with the place search in the top bar, the radius controls in the bottom bar and the
 * blue circle and place suggestions drawn over the map.
 */
@Composable
fun fenlaVioMapContent(
    circle: Circle,
    radius: Float,
    searchEnabled: Boolean,
    placeName: String,
    placeSearchText: String,
    places: List<Place>? = null,
    onBoundsChanged: (Bounds) -> Unit = {},
    onSliderChanged: (Float)-> Unit = {},
    onNextClicked: () -> Unit = {},
    onLocationClicked: () -> Unit = {},
    onSearchTextChanged: (String) -> Unit = {},
    onPlaceSelected:(Place) -> Unit = {},
    onSubmitted: () -> Unit = {}
) {
    // This flag drives the location permission prompt below. The location icon sets it, and the
    // permission callback clears it.
    var showMap by remember { mutableStateOf(false) }
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        snackbarHost = appSnackbarHost(),
        topBar = {
            NavBarLayout(
                items = {
                    PlacesSearchTextFieldV(
                        idleText = placeName,
                        searchText = placeSearchText,
                        onSearchTextChanged = onSearchTextChanged,
                        onSubmitted = onSubmitted
                    )
                },
                modifier = Modifier.padding(6.dp),
                leading = {},
                trailing = {
                    NavBarIcon(
                        icon = rememberVectorPainter(Icons.Default.LocationOn),
                        selected = !searchEnabled,
                        onClick = { showMap = true }
                    )
                },
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.Horizontal.screenPadding),
            ) {
                Text(
                    text = stringResource(R.string.pin_radius),
                    color = AppColors.mapCompassFill,
                    modifier = Modifier.padding(top = Dimens.space8),
                )
                // The slider and its kilometre label share one row. The slider takes all width
                // left after the fixed 50dp label.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The slider position is an index into presets
                    Slider(
                        value = radius,
                        onValueChange = onSliderChanged,
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                end = Dimens.space16
                            ),
                        valueRange = 0f..presets.lastIndex.toFloat(),
                        steps = presets.size - 2,
                        colors = AppSliderColors,
                    )
                    // The slider value is rounded to the nearest step index. The value must stay
                    // in 0..presets.lastIndex or the lookup throws. DecimalFormat "###.#"
                    // shows at most one decimal and drops a trailing zero, so 2.5 shows as "2.5
                    // km" and 10.0 as "10 km".
                    Text(
                        text = "${DecimalFormat("###.#").format(presets[radius.roundToInt()].asKilometers)} km",
                        color = AppColors.mapCompassFill,
                        modifier = Modifier
                            .width(50.dp),
                        textAlign = TextAlign.End,
                    )
                }
                // Continue does not read the slider or the map itself. It only calls
                // onNextClicked, so the view model must already hold the radius and bounds.
                PrimaryButton(
                    text = stringResource(R.string.g_continue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.space16),
                    onClick = onNextClicked,
                )
            }
        },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Box draws its children in order, so the map is at the bottom, the circle over it and
            // the suggestion list on top.
            subscriptionMapV(
                modifier = Modifier.fillMaxSize(),
                circle = circle,
                onBoundsChanged = onBoundsChanged
            )
            // The circle is a fixed screen overlay and does not follow the camera. Panning or
            // zooming moves the map under it.
            blueCircle()
            PlacesListV(
                list = places,
                onPlaceSelected = onPlaceSelected,
            )
        }
    }
    // While the flag is set, PermissionV is composed for fine location. The location action runs
    // only when access is granted. The flag is reset in both cases, so PermissionV leaves
    // composition and a later tap can show it again.
    if (showMap) {
        PermissionV(permission = Manifest.permission.ACCESS_FINE_LOCATION) { granted ->
            if (granted) {
                onLocationClicked()
            }
            showMap = false
        }
    }
}

/**
 * Draws a translucent disc centred in the enclosing Box. Its diameter is 80% of the screen width
 * in dp, so a 400dp wide screen gives a 320dp circle. The modifier clips to a circle before
 * drawing the 1dp border and the fill.
 */
@Composable
private fun BoxScope.blueCircle() {
    val screenWidth = LocalConfiguration.current.screenWidthDp
    Box(
        modifier = Modifier
            .align(Alignment.Center)
            .size((screenWidth * 0.8).dp)
            .clip(CircleShape)
            .border(1.dp, AppColors.heartFill, CircleShape)
            .background(AppColors.starFill)
    )
}

/**
 * Subscription editor map View
 * @param modifier: Modifier applied to this composable
 * @param circle: The circle used to display the radius setting
 */
@Composable
@OptIn(MapboxExperimental::class)
private fun subscriptionMapV(
    modifier: Modifier,
    circle: Circle,
    onBoundsChanged: (Bounds) -> Unit = {},
) {
    // The initializer runs only when the state is first remembered, so the camera starts at the
    // default geometry before the style loads.
    val mapViewportState = rememberMapViewportState {
        setCameraOptions(MapDefaults.defaultGeometry.toCameraOptions())
    }
    // The empty compass and scaleBar slots leave those widgets out. The logo and attribution slots
    // are filled from annotationContent and markerContent.
    MapboxMap(
        modifier = modifier,
        compass = {},
        scaleBar = {},
        logo = annotationContent,
        attribution = markerContent,
        mapViewportState = mapViewportState,
    ) {
        // Starts false so that the first run of the circle effect only arms it, because the style
        // load already places the camera on the initial circle.
        var animateTransaction by remember { mutableStateOf(false) }
        // Keyed on Unit, this effect runs once for the map. Everything it captures, including
        // circle and onBoundsChanged, keeps the values from the first composition. Later circle
        // values reach the camera only through the effect keyed on circle.
        MapEffect(Unit) { mapView ->
            val mapboxMap = mapView.mapboxMap
            mapView.configureCameraBounds()
            mapboxMap.loadStyle("mapbox://styles/mapbox/streets-v12") { style ->
                style.addDefaultLayer()
                // Once the style is loaded, zoom is clamped to 6.6..14.24.
                mapboxMap.setBounds(
                    CameraBoundsOptions.Builder()
                        .minZoom(6.6)
                        .maxZoom(14.24).build()
                )
                // This call uses the circle captured at the first composition, and its second
                // argument is false here. The circle effect passes true.
                mapboxMap.flyToCircle(circle, false)
                // Panning reports the visible bounds only when the move gesture ends.
                mapboxMap.addOnMoveListener(object : DetectionListener {
                    override fun onMoveEnd(detector: MoveGestureDetector) {
                        onBoundsChanged(mapboxMap.visibleBounds())
                    }
                })
                // Pinch zoom reports the bounds on every scale step and again at the end, so the
                // view model sees them change during the gesture.
                mapboxMap.addOnScaleListener(object : DetectionCallbacks {
                    override fun onScale(detector: StandardScaleGestureDetector) {
                        onBoundsChanged(mapboxMap.visibleBounds())
                    }

                    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
                        onBoundsChanged(mapboxMap.visibleBounds())
                    }
                })
            }
        }
        // The effect restarts whenever circle changes and cancels the previous run. For example,
        // circle A sets the flag. When B arrives, the effect flies to B and suspends. If C arrives
        // before the flight ends, B's coroutine is cancelled, its animation is stopped and the
        // flight to C begins. While a gesture or user animation is running, the camera is left
        // alone.
        MapEffect(circle) { mapView ->
            val mapboxMap = mapView.mapboxMap
            // Animate the map camera to the updated circle location.
            // The first run is skipped, the style load already places the camera on the circle.
            if (animateTransaction &&
                !mapboxMap.isGestureInProgress() &&
                !mapboxMap.isUserAnimationInProgress()) {
                // Suspends until the effect is cancelled, which also cancels the running animation
                suspendCancellableCoroutine<Unit> { cont ->
                    val cancelable = mapboxMap.flyToCircle(circle, true)
                    // The safe call skips cancelling when flyToCircle returned null.
                    cont.invokeOnCancellation {
                        cancelable?.cancel()
                    }
                }
            } else {
                // Reached on the first run, and also when a gesture or user animation blocks the
                // flight. In that case the flag is already true.
                animateTransaction = true
            }
        }
    }
}
