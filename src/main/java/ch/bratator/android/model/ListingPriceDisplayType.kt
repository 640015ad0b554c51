/*
 * Two ways to express a listing price: as a total or per square meter.
 */
package ch.bratator.android.model

enum class ListingPriceDisplayType {
    TOTAL, PER_SQUARE_METER
}
