package app.map

import ch.bratator.android.model.WithCoordinate
import kotlin.math.roundToInt

/**
 * List of zoomLevels in the map.
 * The [scale] is a factor used to calculate the size of a grid used to aggregate pins within the same place.
 */
enum class ZoomLevel(val isDetailed: Boolean, private val scale: Int) {
    /** Map is zoomed out to top-level view. */
    OVERVIEW(false, 200),

    /** Map is zoomed out to city-level view. */
    CITY(true, 425),

    /** Map is zoomed into street-level view. */
    STREET(true, 4000);

    /**
     * Calculates the key of the grid square that the coordinate of [model] falls in. This will be used to aggregate
     * different WithCoordinates belonging to the same grid
     */
    fun toGridKey(model: WithCoordinate): Any = model.coordinate.let {
        "${(2 * it.latitude * scale).roundToInt()}/${(it.longitude * scale).roundToInt()}"
    }

    /**
     * Example: at CITY, scale 425, latitude 47.0 gives 2*47.0*425 = 39950 as the key's first part.
     */
    companion object {

        /**
         * Convert from the map zoom level to the [ZoomLevel] enum.
         */
        fun fromZoom(zoom: Double) = when {
            // Thresholds are inclusive, so 14.5 is STREET and 12.0 is CITY.
            zoom >= 14.5 -> STREET
            zoom >= 12.0 -> CITY
            else -> OVERVIEW
        }
    }
}
