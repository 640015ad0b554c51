// Stand-in for the gestures plugin of the Mapbox Maps SDK v11 (com.mapbox.maps.plugin.gestures), which no
// registry here serves. Touches on the MapView go through the served mapbox-android-gestures detectors: a drag
// pans the camera, a pinch zooms it about the fingers, a double tap zooms in, a tap reports the coordinate under
// it to the click listeners (the first that returns true consumes it), and move/scale listeners hear each step.
package com.mapbox.maps.plugin.gestures

import android.view.MotionEvent
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.log2

/**
 * Of the gesture settings only scrollEnabled, pinchToZoomEnabled and doubleTapToZoomInEnabled take
 * effect here; rotate, pitch, quick zoom, double-touch zoom-out, deceleration and pinch-scroll are
 * stored but do nothing, while the real plugin performs each of them.
 */
fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)

    /** Returning true takes the step over: the camera is then not panned for it. */
    fun onMove(detector: MoveGestureDetector): Boolean

    fun onMoveEnd(detector: MoveGestureDetector)
}

interface OnScaleListener {
    fun onScaleBegin(detector: StandardScaleGestureDetector)

    fun onScale(detector: StandardScaleGestureDetector)

    fun onScaleEnd(detector: StandardScaleGestureDetector)
}

class GesturesPlugin internal constructor(private val view: MapView) {
    private val map get() = view.mapboxMap
    private val clickListeners = CopyOnWriteArrayList<OnMapClickListener>()
    private val moveListeners = CopyOnWriteArrayList<OnMoveListener>()
    private val scaleListeners = CopyOnWriteArrayList<OnScaleListener>()

    private var settings = GesturesSettings()

    internal fun applySettings(newSettings: GesturesSettings) {
        settings = newSettings
    }

    var rotateEnabled: Boolean
        get() = settings.rotateEnabled
        set(value) { settings = settings.copy(rotateEnabled = value) }
    var pinchToZoomEnabled: Boolean
        get() = settings.pinchToZoomEnabled
        set(value) { settings = settings.copy(pinchToZoomEnabled = value) }
    var scrollEnabled: Boolean
        get() = settings.scrollEnabled
        set(value) { settings = settings.copy(scrollEnabled = value) }
    var simultaneousRotateAndPinchToZoomEnabled: Boolean
        get() = settings.simultaneousRotateAndPinchToZoomEnabled
        set(value) { settings = settings.copy(simultaneousRotateAndPinchToZoomEnabled = value) }
    var pitchEnabled: Boolean
        get() = settings.pitchEnabled
        set(value) { settings = settings.copy(pitchEnabled = value) }
    var doubleTapToZoomInEnabled: Boolean
        get() = settings.doubleTapToZoomInEnabled
        set(value) { settings = settings.copy(doubleTapToZoomInEnabled = value) }
    var doubleTouchToZoomOutEnabled: Boolean
        get() = settings.doubleTouchToZoomOutEnabled
        set(value) { settings = settings.copy(doubleTouchToZoomOutEnabled = value) }
    var quickZoomEnabled: Boolean
        get() = settings.quickZoomEnabled
        set(value) { settings = settings.copy(quickZoomEnabled = value) }
    var scrollDecelerationEnabled: Boolean
        get() = settings.scrollDecelerationEnabled
        set(value) { settings = settings.copy(scrollDecelerationEnabled = value) }
    var pinchScrollEnabled: Boolean
        get() = settings.pinchScrollEnabled
        set(value) { settings = settings.copy(pinchScrollEnabled = value) }

    fun addOnMapClickListener(onMapClickListener: OnMapClickListener) {
        clickListeners += onMapClickListener
    }

    fun addOnMoveListener(onMoveListener: OnMoveListener) {
        moveListeners += onMoveListener
    }

    fun removeOnMoveListener(onMoveListener: OnMoveListener) {
        moveListeners -= onMoveListener
    }

    fun addOnScaleListener(onScaleListener: OnScaleListener) {
        scaleListeners += onScaleListener
    }

    fun removeOnScaleListener(onScaleListener: OnScaleListener) {
        scaleListeners -= onScaleListener
    }

    private val detectors by lazy {
        AndroidGesturesManager(view.context).apply {
            setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
                override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                    if (!settings.scrollEnabled) return false
                    map.gestureInProgress = true
                    moveListeners.forEach { it.onMoveBegin(detector) }
                    return true
                }

                override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                    if (moveListeners.none { it.onMove(detector) }) {
                        map.moveBy(-distanceX.toDouble(), -distanceY.toDouble())
                    }
                    return true
                }

                // velocityX and velocityY are ignored, so the map stops on release, where the real
                // plugin flings on when scroll deceleration is on.
                override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) {
                    map.gestureInProgress = false
                    moveListeners.forEach { it.onMoveEnd(detector) }
                    map.cameraChanged()
                }
            })
            setStandardScaleGestureListener(object : StandardScaleGestureDetector.StandardOnScaleGestureListener {
                override fun onScaleBegin(detector: StandardScaleGestureDetector): Boolean {
                    if (!settings.pinchToZoomEnabled) return false
                    map.gestureInProgress = true
                    scaleListeners.forEach { it.onScaleBegin(detector) }
                    return true
                }

                override fun onScale(detector: StandardScaleGestureDetector): Boolean {
                    val focus = detector.focalPoint
                    // Zoom follows the spread ratio only: doubling the finger spread adds log2(2)
                    // = 1 level about the focal point, and moving the fingers together does not
                    // pan the map as the real pinch-scroll does.
                    map.zoomBy(log2(detector.scaleFactor.toDouble()), ScreenCoordinate(focus.x.toDouble(), focus.y.toDouble()))
                    scaleListeners.forEach { it.onScale(detector) }
                    return true
                }

                override fun onScaleEnd(detector: StandardScaleGestureDetector, velocityX: Float, velocityY: Float) {
                    map.gestureInProgress = false
                    scaleListeners.forEach { it.onScaleEnd(detector) }
                    map.cameraChanged()
                }
            })
            setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val point = map.coordinateForPixel(ScreenCoordinate(e.x.toDouble(), e.y.toDouble()))
                    return clickListeners.any { it.onMapClick(point) }
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    if (!settings.doubleTapToZoomInEnabled) return false
                    map.zoomBy(1.0, ScreenCoordinate(e.x.toDouble(), e.y.toDouble()))
                    map.cameraChanged()
                    return true
                }
            })
        }
    }

    /** The map takes every touch on its view, like the real one. */
    internal fun onTouchEvent(event: MotionEvent): Boolean {
        detectors.onTouchEvent(event)
        return true
    }
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin

private val MapboxMap.gestures: GesturesPlugin
    get() = view.gesturesPlugin

fun MapboxMap.addOnMapClickListener(onMapClickListener: OnMapClickListener) =
    gestures.addOnMapClickListener(onMapClickListener)

fun MapboxMap.addOnMoveListener(onMoveListener: OnMoveListener) = gestures.addOnMoveListener(onMoveListener)

fun MapboxMap.removeOnMoveListener(onMoveListener: OnMoveListener) = gestures.removeOnMoveListener(onMoveListener)

fun MapboxMap.addOnScaleListener(onScaleListener: OnScaleListener) = gestures.addOnScaleListener(onScaleListener)

fun MapboxMap.removeOnScaleListener(onScaleListener: OnScaleListener) =
    gestures.removeOnScaleListener(onScaleListener)
