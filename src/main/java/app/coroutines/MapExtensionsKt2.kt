/*
 * Helpers for map geometry, listing and pin status, listing type groups and agency address text.
 * Corners built from a Bounds go through Turf for distances, midpoints and destination points, and
 * the results come back as Coordinate and Distance values. toCircle and innerCircle share
 * computeDiagonal, which measures the north and west edges and finds the midpoint of the box.
 * Circle.toBounds works the other way, turning a circle into its enclosing box. The
 * ListingObjectType predicates are separate groupings of the same enum, and their sets overlap.
 */
package app.coroutines

import app.core.ZoomCalculator
import app.core.logError
import ch.bratator.android.R
import ch.bratator.android.model.Agency
import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Distance
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Listing
import ch.bratator.android.model.ListingAttribute
import ch.bratator.android.model.ListingLike
import ch.bratator.android.model.ListingObjectType
import ch.bratator.android.model.PaginationPage
import ch.bratator.android.model.Pin
import ch.bratator.android.model.Subscription
import ch.bratator.android.model.WithCoordinate
import ch.bratator.android.model.kilometers
import ch.bratator.android.model.meters
import com.mapbox.turf.TurfMeasurement
import java.time.Instant
import kotlin.math.sqrt

internal fun Listing.isListingLiked(): Boolean {
	return likeStatus == LikeStatus.LIKED
}

internal fun Pin.isPinLiked(): Boolean {
	return likeStatus == LikeStatus.LIKED
}

internal fun isZero(int: Int): Boolean {
	return int == 0
}

internal fun Collection<Int>.isFirstZero(): Boolean {
	return firstOrNull() == 0
}

/**
 * Exclusive only while exclusiveUntil is set and still in the future; a null or past instant gives
 * false.
 */
internal fun Pin.isPinExclusive(): Boolean {
	return exclusiveUntil != null && Instant.now().isBefore(exclusiveUntil)
}

internal fun ListingObjectType.isResidentialType(): Boolean {
	return isApartmentOrSingleHouse()
}

/**
 * True if either the north-east corner or the south-west corner has moved farther than distance; a
 * shift within the limit at both corners gives false.
 */
internal fun Bounds.isSignificantlyDifferentFrom(other: Bounds, distance: Distance): Boolean {
	return (northEastCorner() distanceKm other.northEastCorner()) > distance || (southWestCorner() distanceKm other.southWestCorner()) > distance
}

/**
 * Circle whose diameter is the box diagonal, so it reaches every corner of the box.
 */
internal fun Bounds.toCircle(): Circle {
	val diagonal = computeDiagonal()
	// Pythagoras on the two edge lengths in metres: edges of 3000 m and 4000 m give a 5000 m
	// diagonal and a 2500 m radius.
	val radius = (sqrt(diagonal.toRadius1.asMeters * diagonal.toRadius1.asMeters + diagonal.radius2.asMeters * diagonal.radius2.asMeters) / 2).meters

	return Circle(
		radius = radius,
		center = diagonal.center
	)
}

/**
 * Greedy nearest-neighbour chain: each next item is the remaining one closest to the item picked
 * last, not to the start, so the cost is quadratic in the list size.
 */
internal fun <T : WithCoordinate> List<T>.sortByProximity(userLocation: WithCoordinate?): List<T> {
	// An empty list returns as it is, before removeAt(0) could fail.
	if (isEmpty()) return this

	val remaining = toMutableList()
	val sorted = mutableListOf<T>()
	// With no user location the first item becomes the start and is already in the output; with a
	// location, the location itself is only the start point and never appears in the output.
	var current = userLocation ?: remaining.removeAt(0).also { sorted.add(it) }

	// Each pass removes one item, so the loop ends once remaining is empty; minByOrNull only
	// returns null on an empty list.
	while (remaining.any()) {
		val nearest = remaining
			.minByOrNull { current.distanceKm(it) }

		if (nearest != null) {
			// indexOf finds the first equal element, so among duplicates the earliest one is
			// removed.
			current = remaining.removeAt(remaining.indexOf(nearest))
			sorted.add(current)
		}
	}

	return sorted.toList()
}

internal fun String.toIntValue(): Int {
	return this.toInt()
}

internal fun Bounds.zoomLevelOf(width: Int, height: Int): Double {
	return ZoomCalculator.calculateZoom(
		this,
		width,
		height
	)
}

/**
 * Lines are the name (or name2, or nothing), the street when not blank, then the trimmed zip code
 * and city joined by a space; for example name "A", blank street, zip "8000", city " Town" gives
 * "A\n8000 Town". The outer trim drops a leading newline when both names are missing.
 */
internal fun Agency.formatAddress(): String {
	return buildString {
		append(name ?: name2.orEmpty())

		if (street.isNullOrBlank().not()) append("\n").append(street)

		val cityZipCode = listOfNotNull(zipCode, city).filterNot { it.isBlank() }.map { it.trim() }

		if (cityZipCode.isNotEmpty()) {
			appendLine().append(cityZipCode.joinToString(" "))
		}
	}.trim().normalized()
}

/**
 * toRadius1 is the length of the north edge and radius2 the length of the west edge, both measured
 * from the north-west corner.
 */
private fun Bounds.computeDiagonal(): BoundsDimensions {
	// Turf's midpoint follows the great circle between the two opposite corners, so it can differ
	// a little from the plain average of the coordinates.
	val center = TurfMeasurement.midpoint(northEastCorner().toPoint(), southWestCorner().toPoint())

	return BoundsDimensions(
		toRadius1 = northEastCorner() distanceKm northWestCorner(),
		radius2 = southWestCorner() distanceKm northWestCorner(),
		center = center.toCoordinate(),
	)
}

/**
 * Wraps a whole list as a single page: hasNext is always false and totalCount is the list size.
 */
internal fun <T> List<T>.toPaginationPage() = PaginationPage(
	hasNext = false,
	totalCount = this.size,
	data = this
)

/**
 * Takes the latitude of the points due north and south and the longitude of the points due east
 * and west of the centre, so the box encloses the circle.
 */
internal fun Circle.toBounds(): Bounds {
	val north = pointOnCircle(angle = 0.0).latitude
	val east = pointOnCircle(angle = 90.0).longitude
	val south = pointOnCircle(angle = 180.0).latitude
	val west = pointOnCircle(angle = 270.0).longitude

	// The Bounds constructor takes south, west, north, east in that order.
	return Bounds(south, west, north, east)
}

/**
 * An exhaustive when with no else: adding a ListingObjectType constant will not compile until it
 * is placed in one group here.
 */
internal fun ListingObjectType.hasRooms(): Boolean {
	return when (this) {
		ListingObjectType.APARTMENT,
		ListingObjectType.SINGLE_HOUSE,
		ListingObjectType.SHARED_FLAT,
		ListingObjectType.OFFICE,
		ListingObjectType.COMMERCIAL -> true

		ListingObjectType.BUILDING_LAND,
		ListingObjectType.GARAGE_SLOT,
		ListingObjectType.OPEN_SLOT -> false
	}
}

internal fun ListingObjectType.isRoomBased(): Boolean {
	return hasRooms()
}

internal fun Bounds.midpoint(): Coordinate {
	val point = TurfMeasurement.midpoint(northEastCorner().toPoint(), southWestCorner().toPoint())

	return point.toCoordinate()
}

internal fun Subscription.subscriptionCircle(): Circle {
	return circle ?: bounds.toCircle()
}

internal fun zeroList(size: Int): List<Int> {
	return List(size) { 0 }
}

/**
 * Turf measures in kilometres by default, which matches the kilometers wrapper on the result.
 */
internal infix fun <T : WithCoordinate> T.distanceKm(to: WithCoordinate): Distance {
	val distance = TurfMeasurement.distance(
		coordinate.toPoint(),
		to.coordinate.toPoint()
	)

	// Log NaN/Infinity values for debugging
	if (distance.isNaN() || distance.isInfinite()) {
		logError(
			tag = "distanceTo",
			message = "Distance calculation failed",
			data = mapOf(
				"from" to coordinate,
				"to" to to.coordinate,
				"distance" to distance
			)
		)
	}

	// A NaN or infinite distance is logged and then still returned.
	return distance.kilometers
}

internal fun List<ListingLike>.listingPks(): List<Int> {
	return this.map { it.listingPk }
}

internal fun Bounds.northEastCorner(): Coordinate {
	return Coordinate(
		north,
		east
	)
}

internal fun Bounds.northWestCorner(): Coordinate {
	return Coordinate(
		north,
		west
	)
}

/**
 * Bearing is in degrees clockwise from north: 0 points north and 90 points east.
 */
private fun Circle.pointOnCircle(angle: Double): Coordinate {
	val point = TurfMeasurement.destination(
		center.toPoint(),
		radius.asMeters,
		angle,
		"metres"
	)

	return point.toCoordinate()
}

internal fun Bounds.southEastCorner(): Coordinate {
	return Coordinate(
		south,
		east
	)
}

internal fun Bounds.southWestCorner(): Coordinate {
	return Coordinate(
		south,
		west
	)
}

/**
 * Exhaustive over ListingAttribute, so a new attribute needs a string resource here before this
 * compiles.
 */
internal fun ListingAttribute.attributeLabelRes(): Int {
	return when (this) {
		ListingAttribute.BALCONY_GARDEN -> R.string.attribute_balcony_garden
		ListingAttribute.PETS_ALLOWED -> R.string.attribute_pets_allowed
		ListingAttribute.DISHWASHER -> R.string.attribute_dishwasher
		ListingAttribute.WASHING_MACHINE -> R.string.attribute_washing_machine
		ListingAttribute.PARKING_SPACE -> R.string.attribute_parking_space
		ListingAttribute.VIEW -> R.string.attribute_view
		ListingAttribute.GARAGE -> R.string.attribute_garage
		ListingAttribute.LIFT -> R.string.attribute_lift
		ListingAttribute.TUMBLER -> R.string.attribute_tumbler
		ListingAttribute.MINERGIE -> R.string.attribute_minergie
		ListingAttribute.ACCESSIBLE_WITH_WHEEL_CHAIR -> R.string.attribute_accessible_with_wheel_chair
		ListingAttribute.FIREPLACE -> R.string.attribute_fireplace
		ListingAttribute.PARQUET_FLOORING -> R.string.attribute_parquet_flooring
		ListingAttribute.STONE_FLOOR -> R.string.attribute_stone_floor
		ListingAttribute.BROADBAND_INTERNET -> R.string.attribute_broadband_internet
		ListingAttribute.CABLE -> R.string.attribute_cable
		ListingAttribute.PART_OF_COOPERATIVE -> R.string.attribute_part_of_cooperative
		ListingAttribute.RAMP -> R.string.attribute_ramp
		ListingAttribute.LIFTING_PLATFORM -> R.string.attribute_lifting_platform
		ListingAttribute.RAISED_GROUND_FLOOR -> R.string.attribute_raised_ground_floor
		ListingAttribute.UNDER_BUILDING_LAWS -> R.string.attribute_under_building_laws
	}
}

/**
 * Also exhaustive; unlike hasRooms, GARAGE_SLOT counts here and SINGLE_HOUSE does not.
 */
internal fun ListingObjectType.isUnitType(): Boolean {
	return when (this) {
		ListingObjectType.APARTMENT,
		ListingObjectType.SHARED_FLAT,
		ListingObjectType.OFFICE,
		ListingObjectType.COMMERCIAL,
		ListingObjectType.GARAGE_SLOT -> true

		ListingObjectType.SINGLE_HOUSE,
		ListingObjectType.BUILDING_LAND,
		ListingObjectType.OPEN_SLOT -> false
	}
}

/**
 * The else branch means any new type defaults to false here, with no compile error.
 */
internal fun ListingObjectType.isLivingType(): Boolean {
	return when (this) {
		ListingObjectType.APARTMENT,
		ListingObjectType.SINGLE_HOUSE,
		ListingObjectType.SHARED_FLAT -> true

		else -> false
	}
}

internal fun ListingObjectType.isCommercialOrLand(): Boolean {
	return when (this) {
		ListingObjectType.SINGLE_HOUSE,
		ListingObjectType.OFFICE,
		ListingObjectType.COMMERCIAL,
		ListingObjectType.BUILDING_LAND -> true

		else -> false
	}
}

internal fun ListingObjectType.isApartmentOrSingleHouse(): Boolean {
	return when (this) {
		ListingObjectType.APARTMENT,
		ListingObjectType.SINGLE_HOUSE -> true

		else -> false
	}
}

internal fun ListingObjectType.isNotBuildingLand(): Boolean {
	return this != ListingObjectType.BUILDING_LAND
}

internal fun ListingObjectType.isNotLand(): Boolean {
	return this != ListingObjectType.BUILDING_LAND
}

internal fun Bounds.innerCircle(): Circle {
	val diagonal = computeDiagonal()

	// Radius is half the shorter of the two edges: edges of 3 km and 4 km give 1.5 km, so the
	// circle fits inside the box.
	return Circle(
		radius = (if (diagonal.toRadius1 > diagonal.radius2) diagonal.radius2 else diagonal.toRadius1) / 2,
		center = diagonal.center
	)
}

internal fun Listing.isListingDisliked(): Boolean = likeStatus == LikeStatus.DISLIKED

internal fun ListingObjectType.isOfficeOrCommercial(): Boolean {
	return this == ListingObjectType.OFFICE || this == ListingObjectType.COMMERCIAL
}
