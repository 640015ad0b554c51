/*
 * Checks how PinMapper.buildMarkers turns pins into map markers: one marker per grid cell at a
 * zoom level, where the selected pin wins its cell and comes first, then the liked one. Price tags
 * appear only at close zoom, and the set of peeked pks marks markers as viewed.
 */
package app.map2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.map.ZoomLevel
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Pin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The search map's markers, built from the pins of the area.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinMapperTest {
    private val mapper = PinMapper(ApplicationProvider.getApplicationContext<Application>().resources)

    /**
     * All pins share one longitude, so only the latitude decides the cell; a pin is either liked
     * or has no like status, and costs 1500 unless told otherwise.
     */
    private fun pin(pk: Int, latitude: Double, liked: Boolean = false, price: Int? = 1500) =
        Pin(pk, Coordinate(latitude, 8.54), if (liked) LikeStatus.LIKED else null, price)

    @Test
    fun oneMarkerPerGridCellKeepingTheSelectedThenTheLikedPin() {
        // 47.3700 and 47.3701 share a cell at the overview zoom, 47.50 lies in another one
        val pins = listOf(pin(1, 47.3700), pin(2, 47.3701, liked = true), pin(3, 47.50))
        // Pins 1 and 2 share a cell, and the liked pin 2 stands for it; the pks are sorted because
        // marker order is no part of this check.
        assertEquals(listOf(2, 3), mapper.buildMarkers(pins, emptySet(), null, ZoomLevel.OVERVIEW).map { it.pk }.sorted())
        val withSelection = mapper.buildMarkers(pins, emptySet(), 1, ZoomLevel.OVERVIEW)
        // Selecting pin 1 makes it win the cell over the liked pin 2, and its marker comes first
        // without sorting.
        assertEquals(listOf(1, 3), withSelection.map { it.pk })
        assertTrue(withSelection.first().isSelected)
    }

    @Test
    fun priceTagsOnlyAtDetailedZoomAndPeekedPinsCountAsViewed() {
        val pins = listOf(pin(1, 47.37), pin(2, 47.50, price = null))
        assertTrue(mapper.buildMarkers(pins, setOf(1), null, ZoomLevel.OVERVIEW).all { it.priceTag == null })
        val street = mapper.buildMarkers(pins, setOf(1), null, ZoomLevel.STREET).associateBy { it.pk }
        assertTrue(street.getValue(1).priceTag!!.startsWith("CHF "))
        // A pin without a price still gets a tag, though not one in francs.
        assertFalse(street.getValue(2).priceTag!!.startsWith("CHF"))
        assertTrue(street.getValue(1).isViewed)
        assertFalse(street.getValue(2).isViewed)
    }
}
