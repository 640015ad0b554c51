/*
 * Holds one listing owned by the current user, as a Moshi-parsed API response. The listing's
 * snake_case JSON keys map onto camelCase properties through @Json names, and the property names
 * follow those mappings: num_applications, for example, fills contactRequestCount. Prices,
 * surfaces and details are nullable, so keys that are absent or null leave them unset rather than
 * failing the parse. Cover and gallery images reuse ImageDTO.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate

/**
 * The generated adapter makes pk mandatory, and a missing or null pk throws. An absent
 * num_applications gives contactRequestCount 0, the other defaulted keys give null, and
 * moving_date parses only if the Moshi instance has a LocalDate adapter registered.
 */
@JsonClass(generateAdapter = true)
data class MyListingDTO(
    val pk: Int,
    val status: String? = null,
    @Json(name = "short_title") val shortTitle: String? = null,
    @Json(name = "cover_image") val coverImage: ImageDTO? = null,
    @Json(name = "public_address") val publicAddress: String? = null,
    @Json(name = "price_display") val priceDisplay: Int? = null,
    @Json(name = "rent_net") val rentNet: Int? = null,
    @Json(name = "rent_charges") val rentCharges: Int? = null,
    @Json(name = "rent_gross") val rentGross: Int? = null,
    @Json(name = "selling_price") val sellingPrice: Int? = null,
    @Json(name = "price_unit") val priceUnit: String? = null,
    @Json(name = "offer_type") val offerType: String? = null,
    @Json(name = "object_type") val objectType: String? = null,
    @Json(name = "moving_date_type") val movingDateType: String? = null,
    @Json(name = "is_temporary") val isTemporary: Boolean? = null,
    @Json(name = "moving_date") val movingDate: LocalDate? = null,
    @Json(name = "num_applications") val contactRequestCount: Int = 0,

    val street: String?,

    @Json(name="zipcode") val zipCode: Int?,

    val city: String?,

    @Json(name="show_exact_address") val showExactAddress: Boolean? = null,

    @Json(name = "number_of_rooms") val numberOfRooms: Double? = null,
    @Json(name = "year_built") val yearBuilt: Int? = null,
    @Json(name = "year_renovated") val yearRenovated: Int? = null,
    val floor: Int? = null,
    @Json(name = "surface_living") val surfaceLiving: Int? = null,
    @Json(name = "surface_property") val surfaceProperty: Int? = null,
    @Json(name = "surface_usable") val surfaceUsable: Int? = null,
    @Json(name = "surface_usable_minimum") val surfaceUsableMinimum: Int? = null,
    val volume: Int? = null,
    @Json(name = "ceiling_height") val ceilingHeight: Double? = null,
    @Json(name = "maximal_floor_loading") val maximalFloorLoading: Double? = null,
    @Json(name = "carrying_capacity_elevator") val carryingCapacityElevator: Double? = null,
    @Json(name = "is_furnished") val isFurnished: Boolean? = null,
    @Json(name = "is_selling_furniture") val isSellingFurniture: Boolean? = null,

    val attributes: Set<String>?,
    @Json(name = "description_title") val descriptionTitle: String?,
    val description: String?,

    val images: List<ImageDTO>? = null,

    @Json(name="advertiser_type") val advertiserType: String? = null,

    @Json(name="advertiser_company") val advertiserCompany: String? = null,

    @Json(name="advertiser_phone") val advertiserPhone: String? = null
)
