/*
 * Offer type choices, each carrying its integer selection index.
 */
package app.filters

enum class OfferType(val value: Int) {
    ALL(0),
    FOR_RENT(1),
    FOR_SALE(2);

    val isForSale: Boolean get() = this == FOR_SALE
}
