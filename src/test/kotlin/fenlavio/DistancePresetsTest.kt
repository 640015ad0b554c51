/*
 * Checks the radius snapping against the presets list: the nearest preset wins, a tie goes to the
 * smaller one, and values outside the range clamp to the first or last preset.
 */
package fenlavio

import ch.bratator.android.model.kilometers
import ch.bratator.android.model.meters
import org.junit.Assert.assertEquals
import org.junit.Test

/** The alert area's radius slider snaps the map's circle to these presets. */
class DistancePresetsTest {

    @Test
    fun radiusSnapsToNearestPresetAndTheSmallerWinsATie() {
        assertEquals(1.kilometers, findNearestDistance(1.2.kilometers))
        // 1.25 km lies halfway between two presets; the smaller one, 1 km, wins.
        assertEquals(1.kilometers, findNearestDistance(1.25.kilometers))
        assertEquals(500.meters, findNearestDistance(10.meters))
        // Values beyond the largest preset clamp to 100 km, and the slider index clamps to
        // presets.lastIndex.
        assertEquals(100.kilometers, findNearestDistance(400.kilometers))
    }

    @Test
    fun sliderIndexPointsAtTheSnappedPreset() {
        assertEquals(0, indexOfNearestPreset(10.meters))
        assertEquals(11, indexOfNearestPreset(60.kilometers))
        assertEquals(presets.lastIndex, indexOfNearestPreset(400.kilometers))
    }
}
