package app.coroutines

import android.content.res.Resources
import app.core.LocaleManager
import app.core.MapIconRenderer
import app.markers.MarkerIcon
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.MapGeometry
import ch.bratator.android.model.WithCoordinate
import ch.bratator.android.model.kilometers
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.toCameraOptions
import q1.s1_2

// Gesture settings with a single option switched off
val gesturesSettings = ep.e_2.a {
    y(false)
}

val markerContent = AuthUserRule.markerLambda

val annotationContent = AuthUserRule.annotationLambda

/**
 * The image is registered under icon.name, the same key that withIcon puts on an annotation, so an
 * icon must be added to the style before annotations naming it are shown.
 */
fun Style.addIconToStyle(icon: MarkerIcon, resources: Resources) {
    addImage(
        icon.name, MapIconRenderer.createMarkerBitmap(
            resources, s1_2.k(icon.color),
            icon.imageRes,
            icon.imageSize,
        )
    )
}

fun MapView.configureCameraBounds() {
    configureMapbox {
        // The camera may only pan inside the box around a 350 km circle about the default center,
        // and minZoom 5.0 keeps it from zooming out past that region.
        val expandedBounds =
            MapDefaults.defaultCenter.let { wrapAround ->
                Circle(350.kilometers, wrapAround, null).bounds
            }

        setBounds(
            CameraBoundsOptions.Builder()
                .bounds(
                    CoordinateBounds(
                        expandedBounds.southWestCorner.toPoint(),
                        expandedBounds.northEastCorner.toPoint(),
                    )
                )
                .minZoom(5.0)
                .build()
        )
    }
}

fun MapboxMap.visibleBounds(): Bounds =
    coordinateBoundsForCamera(cameraState.toCameraOptions()).toBounds()

fun MapView.configureMapbox(action: MapboxMap.() -> Unit) = action(mapboxMap)

fun dp.b_2.disableGestures() {
    a(false)
    V(false)
    h(false)
    T(false)
    E(false)
    w(false)
    K(false)
    B(false)
    f(false)
    d(false)
}

fun MapboxMap.flyToCircle(circle: Circle, animate: Boolean): Cancelable? {
    val bounds = circle.bounds

    // The zoom is fitted to the circle's bounding box, and the camera is centered on the circle's
    // own center rather than the box's.
    val targetZoom = zoomForBounds(bounds)

    return moveCamera(targetZoom, circle.center, animate)
}

fun MapboxMap.moveCamera(
    targetZoom: Double?,
    center: Coordinate,
    animate: Boolean
): Cancelable? {
    val centerPoint = center.toPoint()
    val targetCamera = CameraOptions.Builder()
        .center(centerPoint)
        .zoom(targetZoom)
        .build()

    // Only the animated path returns a Cancelable, and the move takes 300 ms; the instant path
    // sets the camera at once and returns null, so callers must handle null.
    return if (animate) {
        to.i_2.d(
            this,
            targetCamera,
            to.s_2.a_2().apply {
                b(300L)
            }.a()
        )
    } else {
        setCamera(targetCamera)
        null
    }
}

fun Style.addDefaultLayer() {
    xn.b_2.b(this, LocaleManager.getCurrentLocale())
}

fun MapboxMap.currentMapGeometry(): MapGeometry {
    val cameraState = cameraState
    return MapGeometry(
        zoom = cameraState.zoom,
        center = cameraState.center.toCoordinate(),
    )
}

/**
 * Bounds takes south, west, north, east in that order.
 */
fun CoordinateBounds.toBounds(): Bounds = Bounds(
    southwest.latitude(),
    southwest.longitude(),
    northeast.latitude(),
    northeast.longitude(),
)

fun Bounds.toCameraOptions(
    mapboxMap: MapboxMap
): CameraOptions {
    // The default bounds use the camera of the default geometry
    return if (this == MapDefaults.defaultBounds) {
        MapDefaults.defaultGeometry.toCameraOptions()
    } else {
        bp.b_2.a_2.a(
            mapboxMap,
            toCoordinateBounds(),
        )
    }
}

fun MapGeometry.toCameraOptions(): CameraOptions = CameraOptions.Builder()
    .center(center.toPoint())
    .zoom(zoom)
    .build()

fun Point.toCoordinate(): Coordinate = Coordinate(latitude(), longitude())

fun Bounds.toCoordinateBounds(): CoordinateBounds = CoordinateBounds(
    southWestCorner.toPoint(),
    northEastCorner.toPoint(),
)

/**
 * Point.fromLngLat takes longitude first, so the order here is swapped from Coordinate's latitude,
 * longitude; passing them in field order would mirror every marker across the diagonal.
 */
fun Coordinate.toPoint(): Point = Point.fromLngLat(this.longitude, this.latitude)

/**
 * Returns the new [wo.e_2] with the given [WithCoordinate] applied
 */
fun wo.e_2.withCoordinate(
    withCoordinate: WithCoordinate,
): wo.e_2 = g(withCoordinate.coordinate.toPoint())

/**
 * Returns the new [wo.e_2] with the name of the given icon applied
 */
fun wo.e_2.withIcon(
    icon: MarkerIcon,
): wo.e_2 = e(icon.name)

internal fun MapboxMap.zoomForBounds(
    bounds: Bounds
): Double? = bp.b_2.a_2.a(
    this,
    bounds.toCoordinateBounds(),
).zoom
