package app.coroutines

import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Distance

/**
 * The edge lengths of a bounding box (north edge, west edge) and its centre, as computeDiagonal
 * measures them.
 */
internal data class BoundsDimensions(
    val toRadius1: Distance,
    val radius2: Distance,
    val center: Coordinate,
)
