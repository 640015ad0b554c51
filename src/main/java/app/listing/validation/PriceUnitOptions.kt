/*
 * Picks the price units offered for a listing. Sale always gets the two total-based units. Every
 * other offer type gets the rent units, widened to five when isOfficeOrCommercial returns true for
 * the object type.
 */
package app.listing.validation

import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.PriceUnit
import app.coroutines.isOfficeOrCommercial

/** Per offer type + object type. */
class PriceUnitOptions {
    /**
     * Returns the shared companion lists themselves. A null type falls to RENT_PRICE_UNITS because
     * the check compares with true.
     */
    fun priceUnitsFor(
        offerType: ListingOfferType,
        type: ListingObjectType?
    ): List<PriceUnit> = when (offerType) {
        ListingOfferType.SALE -> SALE_PRICE_UNITS
        else -> if (type?.isOfficeOrCommercial() == true) SPECIAL_RENT_PRICE_UNITS else RENT_PRICE_UNITS
    }

    companion object {
        private val SALE_PRICE_UNITS = listOf(PriceUnit.TOTAL, PriceUnit.TOTAL_PER_SQUARE_METER)
        private val RENT_PRICE_UNITS = listOf(PriceUnit.PER_MONTH, PriceUnit.PER_SQUARE_METER_PER_YEAR)
        private val SPECIAL_RENT_PRICE_UNITS =
            listOf(
                PriceUnit.PER_DAY,
                PriceUnit.PER_WEEK,
                PriceUnit.PER_MONTH,
                PriceUnit.PER_YEAR,
                PriceUnit.PER_SQUARE_METER_PER_YEAR
            )
    }
}
