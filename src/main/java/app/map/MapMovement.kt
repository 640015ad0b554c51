package app.map

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.MapGeometry

/**
 * Represents a movement of the map and the current state.
 */
data class MapMovement(val bounds: Bounds, val mapGeometry: MapGeometry) {
    // The view bounds, the same as the embedded bounds
    val viewBounds: Bounds get() = bounds
}
