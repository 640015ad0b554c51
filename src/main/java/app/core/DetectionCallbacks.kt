/*
 * Gives onScale and onScaleBegin empty defaults, so implementers override only the scale callbacks
 * they need.
 */
package app.core

import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.plugin.gestures.OnScaleListener

/**
 * Callbacks that default to doing nothing.
 */
interface DetectionCallbacks : OnScaleListener {
    override fun onScale(detector: StandardScaleGestureDetector) {}

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {}
}
