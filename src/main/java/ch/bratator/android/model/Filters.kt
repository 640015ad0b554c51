/*
 * Holds listing search criteria as one immutable value: lists of offer types, categories and
 * attributes, paired minimum and maximum bounds, two yes/no flags and a moving-date window.
 */
package ch.bratator.android.model

import java.time.LocalDate

/**
 * Every field except withMovingDateOnly defaults to null, and copy() changes single criteria.
 */
data class Filters(
    val offerTypes: List<ListingOfferType>? = null,
    val objectCategories: List<ObjectCategory>? = null,
    val attributes: List<ListingAttribute>? = null,
    val minRooms: Double? = null,
    val maxRooms: Double? = null,
    val minSpace: Int? = null,
    val maxSpace: Int? = null,
    val minFloor: Int? = null,
    val maxFloor: Int? = null,
    val minYearBuilt: Int? = null,
    val maxYearBuilt: Int? = null,
    val minPrice: Int? = null,
    val maxPrice: Int? = null,
    val isFurnished: Boolean? = null,
    val isTemporary: Boolean? = null,
    val movingDateFrom: LocalDate? = null,
    val movingDateTo: LocalDate? = null,
    val withMovingDateOnly: Boolean = false,
)
