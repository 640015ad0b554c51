/*
 * Shows a Mapbox map for search inside Compose and wires it to the caller's callbacks. SearchMapV
 * first shows a placeholder until the given SearchMapView is initialized, and it forwards the
 * view's map-moved and pin-selected streams. It reports the zoom level after pan or scale gestures
 * end, after non-circle camera animations, and once at start outside circle mode. A shared
 * cameraMoving flag marks camera moves started by the circle-mode fit, so the next map-moved event
 * is reported with it and then cleared. Extension helpers set up the map's visual settings,
 * compute visible bounds through the weakly held map, store pin keys in JSON and pick a pin style.
 */
package search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import app.common.Dimens
import app.core.AppColors
import app.core.DetectionCallbacks
import app.core.DetectionListener
import app.coroutines.innerCircle
import app.coroutines.northWestCorner
import app.coroutines.southEastCorner
import app.coroutines.toBounds
import app.coroutines.toCameraOptions
import app.coroutines.toPoint
import app.map.MapMovement
import app.map.MapPin
import app.markers.PinStyle
import app.placeholder.MapPlaceholder
import ch.bratator.android.R
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.MapGeometry
import ch.bratator.android.model.meters
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.MapAnimationOptions.Companion.mapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.addOnScaleListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnMoveListener
import com.mapbox.maps.plugin.gestures.removeOnScaleListener
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal val defaultRadius = 60.meters

// Map of the most recently set up map view, used to compute the visible bounds
internal var mapboxMapRef: WeakReference<MapboxMap> = WeakReference(null)

/**
 * Centered info banner; the string resource is always formatted with the fixed argument 100.
 */
@Composable
internal fun LimitInfoV() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.Horizontal.screenPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.limit_info_text, 100),
            modifier = Modifier
                .background(AppColors.bannerInfoFill, RoundedCornerShape(Dimens.space4))
                .padding(Dimens.space4),
            color = AppColors.infoText,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun SearchMapV(
    mapView: SearchMapView,
    initialMapGeometry: MapGeometry,
    showLimitInfo: Boolean,
    areaOrPlace: Bounds?,
    circleMode: Boolean,
    bottomPadding: Int,
    pins: List<MapPin>,
    modifier: Modifier,
    onMapMoved: (MapMovement, Boolean) -> Unit,
    onZoomChanged: (Double) -> Unit,
    onPinSelected: (Int) -> Unit
) {
    // Everything below the early return depends on this flag, so no effect calls getMapboxMap
    // before initialize has finished.
    var mapInitialized by remember { mutableStateOf(false) }
    // Set true only when a circle-mode fit starts a camera move, then passed with the next
    // map-moved event and cleared.
    var cameraMoving by remember { mutableStateOf(false) }

    // Runs once, and initialize completes before the collectors start; launch returns at once, so
    // the flag is set while both collectors keep running in this effect's scope.
    LaunchedEffect(Unit) {
        mapView.initialize(initialMapGeometry)

        launch {
            mapView.getMapMoved().collect { mapMoved ->
                onMapMoved(mapMoved, cameraMoving)
                cameraMoving = false
            }
        }

        launch {
            mapView.getPinSelected().collect(onPinSelected)
        }

        mapInitialized = true
    }

    // Returning here keeps the effects below from being registered; they start on the
    // recomposition after mapInitialized turns true.
    if (!mapInitialized) {
        MapPlaceholder(modifier)
        return
    }

    // The zoom is read from the camera state each time the lambda is called, not when it is
    // created.
    val onZoom = remember(onZoomChanged) {
        {
            onZoomChanged(mapView.getMapboxMap().cameraState.zoom)
        }
    }

    // When a pan gesture ends, any pending circle-fit flag is cleared and the current zoom is
    // reported.
    DisposableEffect(Unit) {
        val listener = object : DetectionListener {
            override fun onMoveEnd(detector: MoveGestureDetector) {
                cameraMoving = false
                onZoom()
            }
        }

        mapView.getMapboxMap().addOnMoveListener(listener)
        onDispose {
            mapView.getMapboxMap().removeOnMoveListener(listener)
        }
    }

    DisposableEffect(Unit) {
        // The initial zoom is reported once on entry, except in circle mode.
        if (!circleMode)
            onZoom()

        val listener = object : DetectionCallbacks {
            override fun onScaleEnd(detector: StandardScaleGestureDetector) {
                onZoom()
            }
        }

        mapView.getMapboxMap().addOnScaleListener(listener)
        onDispose {
            mapView.getMapboxMap().removeOnScaleListener(listener)
        }
    }

    val density = LocalDensity.current

    // Reruns whenever the area, mode, bottom padding or density changes; onDispose cancels an
    // unfinished animation before the next run starts another.
    DisposableEffect(areaOrPlace, circleMode, bottomPadding, density) {
        var animationCancelable: Cancelable? = null
        val mapboxMap = mapView.getMapboxMap()

        val cameraTransition: CameraOptions? =
            if (circleMode) {
                // In circle mode, a bottom padding of zero or less gives no camera transition.
                if (bottomPadding > 0) {
                    cameraMoving = true

                    // Side inset is 5% of the view width in pixels, for example 54 px for a 1080
                    // px wide view; the bottom inset adds the caller's padding and one more fixed
                    // space.
                    val smallScreenPadding = mapView.width * 0.05
                    val extraBottomPadding = with(density) { Dimens.space56.roundToPx() }

                    val markedPoints = mapView.getAnnotationPoints()

                    // The two corners of the circle's bounds are added to the current annotation
                    // points, so the fitted camera covers both the markers and the circle.
                    val area = areaOrPlace?.innerCircle()?.toBounds()
                    val points = if (area != null) {
                        markedPoints + listOf(
                            area.northWestCorner().toPoint(),
                            area.southEastCorner().toPoint()
                        )
                    } else
                        markedPoints

                    // Computes a camera that fits all points inside the insets, given in the order
                    // top, left, bottom, right; the bottom inset keeps points above the bottom
                    // overlay.
                    mapboxMap.cameraForCoordinates(
                        points,
                        EdgeInsets(
                            smallScreenPadding,
                            smallScreenPadding,
                            bottomPadding + smallScreenPadding + extraBottomPadding,
                            smallScreenPadding
                        )
                    )
                } else
                    null
            } else {
                // Outside circle mode the flag is cleared and the camera goes to the area's own
                // options, or stays put when no area is given.
                cameraMoving = false
                areaOrPlace?.toCameraOptions(mapboxMap)
            }

        if (cameraTransition != null) {
            val animationOptions = mapAnimationOptions {
                duration(300L)
            }

            // Only report the zoom after the animation when not in circle mode
            val listener = if (!circleMode) {
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onZoom()
                    }
                }
            } else
                null

            // The returned handle is kept so onDispose can stop this ease if the inputs change
            // mid-animation.
            animationCancelable = mapboxMap.easeTo(cameraTransition, animationOptions, listener)
        }

        onDispose {
            animationCancelable?.cancel()
        }
    }

    // Pins are pushed to the view again each time a different list arrives.
    LaunchedEffect(pins) {
        mapView.setPins(pins)
    }

    // Compass and attribution are hidden in circle mode and shown otherwise.
    LaunchedEffect(circleMode) {
        mapView.compass.enabled = !circleMode
        mapView.attribution.enabled = !circleMode
    }

    Box(modifier) {
        // The factory hands back the existing view instance, so the map and its state live outside
        // this composition.
        AndroidView(
            factory = { mapView },
            modifier = Modifier
                .fillMaxSize()
        )

        AnimatedVisibility(
            visible = showLimitInfo,
            enter = fadeIn(),
            exit = fadeOut(),
            content = { LimitInfoV() }
        )
    }
}

/**
 * With no map held, the receiver is returned unchanged; otherwise the bounds are turned into
 * camera options and back into the coordinate bounds that camera shows, which may differ from the
 * receiver.
 */
val Bounds.visibleBounds: Bounds
    get() {
        val map = mapboxMapRef.get() ?: return this
        return map.coordinateBoundsForCamera(toCameraOptions(map)).toBounds()
    }

internal fun MapView.applyMapSettings() {
    // Dimens values are turned into pixels by multiplying their dp value by the screen density,
    // since the plugin margins take pixels.
    val density = context.resources.displayMetrics.density
    val topPadding = (Dimens.space56 + Dimens.space4).value * density
    val otherPaddings = Dimens.space4.value * density

    compass.marginTop = topPadding
    compass.marginRight = otherPaddings

    // The attribution's bottom margin reuses the same value as the compass's top margin.
    attribution.marginBottom = topPadding
    attribution.marginLeft = otherPaddings
    attribution.position = Gravity.BOTTOM or Gravity.START
    attribution.iconColor = AppColors.mapAttributionFill.toArgb()

    scalebar.enabled = false
    logo.enabled = false

    gestures.rotateEnabled = false
}

/**
 * Puts the pin key under "pin_pk", the same property that pinPk reads back.
 */
internal fun JsonObject(pk: Int) =
    JsonObject().apply {
        addProperty("pin_pk", pk)
    }

/**
 * The first matching branch wins. Liked beats every priority state, and selected priority beats
 * unselected priority. For example, a selected, viewed priority pin gives PRIORITY_SELECTED;
 * unselected and viewed it gives PRIORITY_VIEWED. A selected pin that is neither liked nor
 * priority gives SELECTED whether or not it was viewed.
 */
internal fun MapPin.computePinState() =
    when {
        isSelected && isLiked -> PinStyle.LIKED_SELECTED

        isLiked -> PinStyle.LIKED
        isSelected && isPriority -> PinStyle.PRIORITY_SELECTED

        isPriority && !isViewed -> PinStyle.PRIORITY
        isSelected -> PinStyle.SELECTED

        isPriority -> PinStyle.PRIORITY_VIEWED
        isViewed -> PinStyle.VIEWED
        else -> PinStyle.DEFAULT
    }

/**
 * Gives null for elements that are not objects or that lack the key; a present value goes through
 * asInt as is.
 */
internal val JsonElement.pinPk: Int?
    get() = takeIf { it.isJsonObject }?.asJsonObject?.get("pin_pk")?.asInt

/**
 * Changes only the vertical icon offset; the horizontal offset stays 0.
 */
private infix fun PointAnnotationOptions.shiftBy(meters: Int) =
    withIconOffset(listOf(0.0, meters.toDouble()))
