/*
 * Holds one search subscription as exchanged in JSON: a name and active flag, a required
 * north/east/south/west bounding box, an optional centre point with radius, and optional min/max
 * bounds for rooms, space, floor, year built, price and moving dates, with snake_case keys mapped
 * by @Json.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant
import java.time.LocalDate

/**
 * Codegen builds the adapter at compile time, and a missing created key falls back to
 * Instant.now() at parse time; Moshi has no built-in adapters for Instant or LocalDate, so the
 * Moshi instance that parses this needs them.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionDTO(
    val pk: Int,
    val created: Instant = Instant.now(),
    val name: String,
    val active: Boolean,
    @Json(name = "offer_types") val offerTypes: List<String>?,
    @Json(name = "object_categories") val objectCategories: List<String>?,
    val lat: Double?,
    val lng: Double?,
    val radius: Double?,
    val north: Double,
    val east: Double,
    val south: Double,
    val west: Double,
    @Json(name = "min_rooms") val minRooms: Double?,
    @Json(name = "max_rooms") val maxRooms: Double?,
    @Json(name = "min_space") val minSpace: Int?,
    @Json(name = "max_space") val maxSpace: Int?,
    @Json(name = "min_floor") val minFloor: Int?,
    @Json(name = "max_floor") val maxFloor: Int?,
    @Json(name = "min_year_built") val minYearBuilt: Int?,
    @Json(name = "max_year_built") val maxYearBuilt: Int?,
    @Json(name = "min_price") val minPrice: Int?,
    @Json(name = "max_price") val maxPrice: Int?,
    @Json(name = "is_furnished") val isFurnished: Boolean?,
    @Json(name = "is_temporary") val isTemporary: Boolean?,
    @Json(name = "moving_date_from") val movingDateFrom: LocalDate?,
    @Json(name = "moving_date_to") val movingDateTo: LocalDate?
)
