package app.coroutines

import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Distance

/**
 * Represents a geographical area with a width, height, and center coordinate.
 *
 * @property width The width of the area.
 * @property height The height of the area.
 * @property center The center coordinate of the area.
 */
private data class Area(
    val width: Distance,
    val height: Distance,
    val center: Coordinate
)
