package fenlavio

import ch.bratator.android.model.Distance
import ch.bratator.android.model.kilometers
import ch.bratator.android.model.meters
import kotlin.math.abs

/**
 * Presets must stay in ascending order; sliders index into this array by position.
 */
val presets = arrayOf(
    500.meters,
    1.kilometers,
    1.5.kilometers,
    2.kilometers,
    3.kilometers,
    4.kilometers,
    5.kilometers,
    7.kilometers,
    10.kilometers,
    15.kilometers,
    20.kilometers,
    50.kilometers,
    100.kilometers,
)

// Snaps the distance to the closest preset; the first one wins on a tie.
fun findNearestDistance(distance: Distance): Distance {
    return presets.minBy { preset ->
        abs((preset - distance).asMeters)
    }
}

/**
 * Never returns -1, because the nearest value is always itself an element of presets.
 */
fun indexOfNearestPreset(distance: Distance): Int {
    return presets.indexOf(findNearestDistance(distance))
}
