/*
 * Lists the sort orders a pin query can request: newest, priority, price, rooms or area.
 */
package ch.bratator.android.model

enum class PinOrdering {
    NEWEST,
    PRIORITY_FIRST,
    PRICE_LOWEST,
    PRICE_HIGHEST,
    ROOMS_LOWEST,
    ROOMS_HIGHEST,
    AREA_SMALLEST,
    AREA_LARGEST
}
