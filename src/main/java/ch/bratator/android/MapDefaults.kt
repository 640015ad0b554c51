/*
 * Holds fixed map defaults behind read-only getters. These are the language codes, initial filters
 * for rent and sale of apartments, houses and shared housing, a bounding box, a start geometry at
 * zoom 5.8 and a 300 km circle. The geometry and the circle share one center coordinate instance.
 */
package ch.bratator.android

import ch.bratator.android.model.Bounds
import ch.bratator.android.model.Circle
import ch.bratator.android.model.Coordinate
import ch.bratator.android.model.Filters
import ch.bratator.android.model.ListingOfferType
import ch.bratator.android.model.MapGeometry
import ch.bratator.android.model.ObjectCategory
import ch.bratator.android.model.kilometers

object MapDefaults {

/**
 * The getter returns this same array each time, so writing to an element changes it for every
 * caller.
 */
private val SUPPORTED_LANGUAGES = arrayOf("en", "de", "fr", "it")

private val DEFAULT_FILTERS = Filters(
    offerTypes = listOf(ListingOfferType.RENT, ListingOfferType.SALE),
    objectCategories = listOf(
        ObjectCategory.APARTMENT,
        ObjectCategory.HOUSE,
        ObjectCategory.SHARED,
    )
)

/**
 * Spans latitudes 44.47 to 49.17 and longitudes 3.20 to 13.20, which contains the default center
 * at 46.8, 8.2.
 */
private val DEFAULT_BOUNDS = Bounds(
    south = 44.47,
    west = 3.20,
    north = 49.17,
    east = 13.20,
)

private val DEFAULT_CENTER = Coordinate(latitude = 46.8, longitude = 8.2)
private val DEFAULT_GEOMETRY = MapGeometry(zoom = 5.8, center = DEFAULT_CENTER)

private val DEFAULT_CIRCLE = Circle(
    radius = 300.kilometers,
    center = DEFAULT_CENTER,
)

val supportedLanguages: Array<String>
    get() = SUPPORTED_LANGUAGES
val defaultFilters: Filters
    get() = DEFAULT_FILTERS
val defaultBounds: Bounds
    get() = DEFAULT_BOUNDS
val defaultCenter: Coordinate
    get() = DEFAULT_CENTER
val defaultCircle: Circle
    get() = DEFAULT_CIRCLE
val defaultGeometry: MapGeometry
    get() = DEFAULT_GEOMETRY
}
