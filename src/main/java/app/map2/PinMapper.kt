/*
 * Turns pins into map markers, flagging each as liked, selected, viewed or priority and adding a
 * price label only at detailed zoom levels. Markers are ranked with the selected pin first, then
 * liked pins, and only one marker per grid cell of the zoom level is kept, so the ranking decides
 * which pin wins a cell.
 */
package app.map2

import android.content.res.Resources
import app.common.formatCompactPrice
import app.coroutines.capitalize
import app.coroutines.isPinExclusive
import app.coroutines.isPinLiked
import app.map.MapPin
import app.map.ZoomLevel
import ch.bratator.android.ResourceIds2
import ch.bratator.android.model.ListingPriceDisplayType
import ch.bratator.android.model.Pin

class PinMapper(private val resources: Resources) {

    private class PinRankComparator : Comparator<MapPin> {
        /**
         * compareValues treats false as less than true, so swapping the arguments puts a selected
         * pin before an unselected one.
         */
        override fun compare(
            pin1: MapPin,
            pin2: MapPin,
        ) = compareValues(pin2.isSelected, pin1.isSelected)
    }

    private class TieBreakComparator(private val comparator: Comparator<MapPin>) : Comparator<MapPin> {
        override fun compare(
            pin1: MapPin,
            pin2: MapPin,
        ): Int {
            val result = comparator.compare(pin1, pin2)
            if (result != 0) return result
            // tie-breaker: favourite pins appear before non-favourite pins
            return compareValues(pin2.isLiked, pin1.isLiked)
        }
    }

    private fun formatPrice(pin: Pin): String {
        // A missing price, or one that cannot be formatted, falls back to the same capitalized
        // resource string.
        val priceDisplay = pin.priceDisplay ?: return resources.getString(ResourceIds2.resIdT).capitalize()
        val formatted = formatCompactPrice(priceDisplay) ?: return resources.getString(ResourceIds2.resIdT).capitalize()
        return when (pin.priceDisplayType) {
            ListingPriceDisplayType.TOTAL -> "CHF $formatted"
            ListingPriceDisplayType.PER_SQUARE_METER -> "CHF $formatted / m²"
        }
    }

    fun buildMarkers(
        pins: List<Pin>,
        peekedListingPks: Set<Int>,
        selectedPk: Int?,
        zoomLevel: ZoomLevel,
    ): List<MapPin> {
        // sortedWith is stable and distinctBy keeps the first marker for each grid key, so equally
        // ranked pins keep their input order and the earliest of them wins a shared cell.
        return pins
            .map { pin ->
                MapPin(
                    pk = pin.pk,
                    coordinate = pin.coordinate,
                    isLiked = pin.isPinLiked(),
                    isSelected = pin.pk == selectedPk,
                    isViewed = pin.pk in peekedListingPks,
                    priceTag = if (zoomLevel.isDetailed) formatPrice(pin) else null,
                    isPriority = pin.isPinExclusive(),
                )
            }
            // disallow markers whose centre coordinates map into the same grid cell
            .sortedWith(TieBreakComparator(PinRankComparator()))
            .distinctBy(zoomLevel::toGridKey)
    }
}
