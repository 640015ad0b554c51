/*
 * Extension functions that connect the app's map model (Coordinate, Bounds, Circle, MapGeometry)
 * to Mapbox maps, styles, gestures and annotations. Conversions run both ways: a Coordinate
 * becomes a Point with longitude first, and CoordinateBounds or camera state come back as Bounds
 * or MapGeometry. The camera helpers build on these conversions. flyToCircle turns a circle into
 * bounds, asks the map for a zoom that fits them, then hands off to moveCamera. Other helpers
 * register marker bitmaps, limit the camera, switch off gestures and localize labels.
 */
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
import androidx.compose.ui.graphics.toArgb
import com.mapbox.maps.extension.localization.localizeLabels
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

// Gesture settings with a single option switched off
val gesturesSettings = GesturesSettings {
    rotateEnabled = false
}

val markerContent = MapboxComposables.composableLambda1

val annotationContent = MapboxComposables.composableLambda2

/**
 * The bitmap is registered under icon.name, the same key withIcon passes to withIconImage, so
 * annotations can refer to it. The Compose color is converted to an ARGB int before rendering.
 */
fun Style.addIconToStyle(icon: MarkerIcon, resources: Resources) {
    addImage(
        icon.name, MapIconRenderer.createMarkerBitmap(
            resources, icon.color.toArgb(),
            icon.imageSize,
            icon.imageRes,
        )
    )
}

fun MapView.configureCameraBounds() {
    configureMapbox {
        // The limits are the bounding box of a 350 km circle around the default center, so panning
        // stays inside that box. minZoom 5.0 stops zooming out further.
        val expandedBounds =
            MapDefaults.defaultCenter.let { wrapAround ->
                Circle(350.kilometers, wrapAround).toBounds()
            }

        setBounds(
            CameraBoundsOptions.Builder()
                .bounds(
                    CoordinateBounds(
                        expandedBounds.southWestCorner().toPoint(),
                        expandedBounds.northEastCorner().toPoint(),
                    )
                )
                .minZoom(5.0)
                .build()
        )
    }
}

/**
 * Turns the current camera state into options and asks the map which coordinate bounds that camera
 * shows.
 */
fun MapboxMap.visibleBounds(): Bounds =
    coordinateBoundsForCamera(cameraState.toCameraOptions()).toBounds()

fun MapView.configureMapbox(action: MapboxMap.() -> Unit) = action(mapboxMap)

/**
 * Switches off all ten gesture flags, including scroll deceleration, so touch input cannot move,
 * zoom, tilt or rotate the map.
 */
fun GesturesPlugin.disableGestures() {
    rotateEnabled = false
    pinchToZoomEnabled = false
    scrollEnabled = false
    simultaneousRotateAndPinchToZoomEnabled = false
    pitchEnabled = false
    doubleTapToZoomInEnabled = false
    doubleTouchToZoomOutEnabled = false
    quickZoomEnabled = false
    pinchScrollEnabled = false
    scrollDecelerationEnabled = false
}

fun MapboxMap.flyToCircle(circle: Circle, animate: Boolean): Cancelable? {
    val bounds = circle.toBounds()

    // The zoom can be null. moveCamera then builds options with no zoom, which leaves the current
    // zoom unchanged.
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

    // An animated move returns the flyTo handle so the 300 ms animation can be cancelled.
    // setCamera applies at once, so null is returned.
    return if (animate) {
        flyTo(
            targetCamera,
            MapAnimationOptions.Builder().apply {
                duration(300L)
            }.build()
        )
    } else {
        setCamera(targetCamera)
        null
    }
}

fun Style.addDefaultLayer() {
    // Localizes the style's labels to the locale LocaleManager currently reports.
    localizeLabels(LocaleManager.currentLocale)
}

fun MapboxMap.currentMapGeometry(): MapGeometry {
    val cameraState = cameraState
    return MapGeometry(
        zoom = cameraState.zoom,
        center = cameraState.center.toCoordinate(),
    )
}

/**
 * Arguments go in the order south latitude, west longitude, north latitude, east longitude. For
 * example, southwest (46.0, 6.0) and northeast (47.8, 10.5) give Bounds(46.0, 6.0, 47.8, 10.5).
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
        // Only bounds equal to defaultBounds take this fixed camera. Any other bounds are fitted
        // by the map.
        MapDefaults.defaultGeometry.toCameraOptions()
    } else {
        mapboxMap.cameraForCoordinateBounds(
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
    southWestCorner().toPoint(),
    northEastCorner().toPoint(),
)

/**
 * Point.fromLngLat takes longitude first, so the order is reversed from Coordinate's
 * latitude-first fields.
 */
fun Coordinate.toPoint(): Point = Point.fromLngLat(this.longitude, this.latitude)

/**
 * Returns the new [PointAnnotationOptions] with the given [WithCoordinate] applied
 */
fun PointAnnotationOptions.withCoordinate(
    withCoordinate: WithCoordinate,
): PointAnnotationOptions = withPoint(withCoordinate.coordinate.toPoint())

/**
 * Returns the new [PointAnnotationOptions] with the name of the given icon applied
 */
fun PointAnnotationOptions.withIcon(
    icon: MarkerIcon,
): PointAnnotationOptions = withIconImage(icon.name)

/**
 * Fits the bounds with the map's camera calculation and keeps only the zoom, dropping the computed
 * center.
 */
internal fun MapboxMap.zoomForBounds(
    bounds: Bounds
): Double? = cameraForCoordinateBounds(
    bounds.toCoordinateBounds(),
).zoom
