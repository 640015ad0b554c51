/*
 * Holds the values of one listing as a single immutable record: a data class whose equality
 * compares every field and whose generated copy() returns a new instance with chosen fields
 * replaced.
 */
package ch.bratator.android.model

import java.time.LocalDate

/**
 * Every field but two is nullable and defaults to null, so a caller can build an instance by
 * naming only the arguments it has. offerType and advertiserType are never null: left out, they
 * fall back to RENT and TENANT. movingDate is a java.time.LocalDate, a calendar date with no time
 * or time zone.
 */
data class MyListingUpdate(
    val purchaseToken: String? = null,
    val status: MyListingStatus? = null,
    val offerType: ListingOfferType = ListingOfferType.RENT,
    val objectType: ListingObjectType? = null,
    val rentNet: Int? = null,
    val rentCharges: Int? = null,
    val rentGross: Int? = null,
    val sellingPrice: Int? = null,
    val priceUnit: PriceUnit? = null,
    val street: String? = null,
    val zipCode: Int? = null,
    val city: String? = null,
    val showExactAddress: Boolean? = null,
    val numberOfRooms: Double? = null,
    val yearBuilt: Int? = null,
    val yearRenovated: Int? = null,
    val floor: Int? = null,
    val surfaceLiving: Int? = null,
    val surfaceProperty: Int? = null,
    val surfaceUsable: Int? = null,
    val surfaceUsableMinimum: Int? = null,
    val volume: Int? = null,
    val ceilingHeight: Double? = null,
    val maximalFloorLoading: Double? = null,
    val carryingCapacityElevator: Double? = null,
    val isFurnished: Boolean? = null,
    val isSellingFurniture: Boolean? = null,
    val attributes: Set<ListingAttribute>? = null,
    val descriptionTitle: String? = null,
    val description: String? = null,
    val movingDateType: MovingDateType? = null,
    val movingDate: LocalDate? = null,
    val isTemporary: Boolean? = null,
    val images: List<Image>? = null,
    val advertiserSet: Set<Int>? = null,
    val advertiserType: AdvertiserType = AdvertiserType.TENANT,
    val advertiserCompany: String? = null,
    val advertiserPhone: String? = null,
    val exporters: Set<Int>? = null
)
