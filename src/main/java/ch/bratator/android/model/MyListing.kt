/*
 * Holds one listing as an immutable record: status, prices, moving date, address, property
 * details, images and advertiser contact. It exposes its key through the overridden pk required by
 * WithPk. As a data class, equals, hashCode and copy use every constructor property, so two
 * instances with the same pk but any other differing field are unequal.
 */
package ch.bratator.android.model

import java.time.LocalDate

/**
 * Only pk, status, priceUnit, offerType, movingDateType, contactRequestCount, showExactAddress and
 * images are non-null, so readers must handle null for every other field.
 */
data class MyListing(
    override val pk: Int,
    val status: MyListingStatus,
    val shortTitle: String?,
    val coverImage: Image?,
    val publicAddress: String?,
    val priceDisplay: Int?,
    val rentNet: Int?,
    val rentCharges: Int?,
    val rentGross: Int?,
    val sellingPrice: Int?,
    val priceUnit: PriceUnit,
    val offerType: ListingOfferType,
    val objectType: ListingObjectType?,
    val movingDateType: MovingDateType,
    val movingDate: LocalDate?,
    val isTemporary: Boolean?,
    val contactRequestCount: Int,
    // address and property details
    val street: String?,
    val zipCode: Int?,
    val city: String?,
    val showExactAddress: Boolean,
    val numberOfRooms: Double?,
    val yearBuilt: Int?,
    val yearRenovated: Int?,
    val floor: Int?,
    val surfaceLiving: Int?,
    val surfaceProperty: Int?,
    val surfaceUsable: Int?,
    val surfaceUsableMinimum: Int?,
    val volume: Int?,
    val ceilingHeight: Double?,
    val maximalFloorLoading: Double?,
    val carryingCapacityElevator: Double?,
    val isFurnished: Boolean?,
    val isSellingFurniture: Boolean?,
    val attributes: Set<ListingAttribute>?,
    val descriptionTitle: String?,
    val description: String?,
    val images: List<Image>,
    // advertiser contact
    val advertiserType: AdvertiserType?,
    val advertiserCompany: String?,
    val advertiserPhone: String?
) : WithPk
