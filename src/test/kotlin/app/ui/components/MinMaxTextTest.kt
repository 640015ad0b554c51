/*
 * Checks that formatMinMax picks the range text for the bounds present, appending the unit only
 * when a bound exists.
 */
package app.ui.components

import app.model.NumberRange
import app.ui.formats.RangeTextFormats
import org.junit.Assert.assertEquals
import org.junit.Test

/** A filter range is described by the bounds it has; the unit follows only a bounded range. */
class MinMaxTextTest {
    private val texts = MinMaxPickerTexts(
        rangeTextFormats = RangeTextFormats(exact = "%s", range = "%s-%s", upTo = "up to %s", atLeast = "from %s", none = "any"),
        unit = "rooms",
    )

    @Test
    fun formatFollowsThePresentBounds() {
        // The upper bound 4.5 is written as 4.
        assertEquals("2-4 rooms", formatMinMax(NumberRange(2, 4.5), texts))
        assertEquals("3 rooms", formatMinMax(NumberRange(3, 3.0), texts))
        assertEquals("up to 4 rooms", formatMinMax(NumberRange(null, 4), texts))
        assertEquals("from 2 rooms", formatMinMax(NumberRange(2, null), texts))
        // With neither bound the none text stands alone, without the unit.
        assertEquals("any", formatMinMax(NumberRange(null, null), texts))
    }
}
