/*
 * Gives the move callbacks no-op defaults; onMove returns false, which does not consume the move,
 * so the map handles it itself.
 */
package app.core

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.plugin.gestures.OnMoveListener

/**
 * Listener whose callbacks default to doing nothing.
 */
interface DetectionListener : OnMoveListener {
    override fun onMove(detector: MoveGestureDetector): Boolean = false

    override fun onMoveBegin(detector: MoveGestureDetector) {}

    override fun onMoveEnd(detector: MoveGestureDetector) {}
}
