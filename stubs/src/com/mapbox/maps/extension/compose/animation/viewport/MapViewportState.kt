// Stand-in for MapViewportState of the Mapbox Maps SDK v11 Compose extension
// (com.mapbox.maps.extension.compose.animation.viewport), which no registry here serves. It holds the camera
// to start with, applies it to the map once the map is composed, passes later camera settings on to the map,
// and is saved as the last camera (center, zoom, bearing, pitch).
package com.mapbox.maps.extension.compose.animation.viewport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.toCameraOptions

/**
 * Unlike the real class, it offers no flyTo, easeTo, viewport transitions or idle; camera changes
 * go through setCameraOptions only.
 */
class MapViewportState(initialCameraState: CameraState? = null) {
    private var map: MapboxMap? = null
    private var pending: CameraOptions? = initialCameraState?.toCameraOptions()
    private var lastState: CameraState? = initialCameraState

    /** The map's camera, or the last one known while no map is shown. */
    val cameraState: CameraState?
        get() = map?.cameraState ?: lastState

    fun setCameraOptions(cameraOptions: CameraOptions) {
        val current = map
        if (current != null) {
            current.setCamera(cameraOptions)
        } else {
            pending = cameraOptions
            val center = cameraOptions.center
            val zoom = cameraOptions.zoom
            if (center != null && zoom != null) {
                lastState = CameraState(center, zoom, cameraOptions.bearing ?: 0.0, cameraOptions.pitch ?: 0.0)
            }
        }
    }

    fun setCameraOptions(block: CameraOptions.Builder.() -> Unit) =
        setCameraOptions(CameraOptions.Builder().apply(block).build())

    internal fun attach(mapboxMap: MapboxMap) {
        map = mapboxMap
        pending?.let(mapboxMap::setCamera)
        pending = null
    }

    internal fun detach(mapboxMap: MapboxMap) {
        if (map !== mapboxMap) return
        lastState = mapboxMap.cameraState
        pending = lastState?.toCameraOptions()
        map = null
    }

    companion object {
        val Saver: Saver<MapViewportState, DoubleArray> = Saver(
            save = { state ->
                state.cameraState?.let {
                    doubleArrayOf(it.center.longitude(), it.center.latitude(), it.zoom, it.bearing, it.pitch)
                }
            },
            restore = { MapViewportState(CameraState(Point.fromLngLat(it[0], it[1]), it[2], it[3], it[4])) },
        )
    }
}

@Composable
fun rememberMapViewportState(key: String? = null, init: MapViewportState.() -> Unit = {}): MapViewportState =
    rememberSaveable(key = key, saver = MapViewportState.Saver) { MapViewportState().apply(init) }
