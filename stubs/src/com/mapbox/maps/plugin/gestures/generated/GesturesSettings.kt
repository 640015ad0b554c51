// Stand-in for com.mapbox.maps.plugin.gestures.generated.GesturesSettings (Mapbox Maps SDK v11), which no
// registry here serves: which map gestures are on (Serializable here, so a saved MapState can hold it).
package com.mapbox.maps.plugin.gestures.generated

import java.io.Serializable

/**
 * Holds only these ten flags; the real settings also carry scrollMode, focalPoint,
 * zoomAnimationAmount and further deceleration and threshold options.
 */
data class GesturesSettings(
    val rotateEnabled: Boolean = true,
    val pinchToZoomEnabled: Boolean = true,
    val scrollEnabled: Boolean = true,
    val simultaneousRotateAndPinchToZoomEnabled: Boolean = true,
    val pitchEnabled: Boolean = true,
    val doubleTapToZoomInEnabled: Boolean = true,
    val doubleTouchToZoomOutEnabled: Boolean = true,
    val quickZoomEnabled: Boolean = true,
    val scrollDecelerationEnabled: Boolean = true,
    val pinchScrollEnabled: Boolean = true,
) : Serializable {
    class Builder internal constructor(from: GesturesSettings) {
        constructor() : this(GesturesSettings())

        var rotateEnabled = from.rotateEnabled
        var pinchToZoomEnabled = from.pinchToZoomEnabled
        var scrollEnabled = from.scrollEnabled
        var simultaneousRotateAndPinchToZoomEnabled = from.simultaneousRotateAndPinchToZoomEnabled
        var pitchEnabled = from.pitchEnabled
        var doubleTapToZoomInEnabled = from.doubleTapToZoomInEnabled
        var doubleTouchToZoomOutEnabled = from.doubleTouchToZoomOutEnabled
        var quickZoomEnabled = from.quickZoomEnabled
        var scrollDecelerationEnabled = from.scrollDecelerationEnabled
        var pinchScrollEnabled = from.pinchScrollEnabled

        fun build() = GesturesSettings(
            rotateEnabled, pinchToZoomEnabled, scrollEnabled, simultaneousRotateAndPinchToZoomEnabled,
            pitchEnabled, doubleTapToZoomInEnabled, doubleTouchToZoomOutEnabled, quickZoomEnabled, scrollDecelerationEnabled,
            pinchScrollEnabled,
        )
    }
}

fun GesturesSettings(initializer: GesturesSettings.Builder.() -> Unit): GesturesSettings =
    GesturesSettings.Builder().apply(initializer).build()
