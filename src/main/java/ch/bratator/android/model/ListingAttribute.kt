/*
 * Lists the 21 features a listing can have, such as a lift or a dishwasher; Filters.attributes
 * holds a list of them.
 */
package ch.bratator.android.model

enum class ListingAttribute {
    VIEW,
    BALCONY_GARDEN,
    MINERGIE,
    PARKING_SPACE,
    GARAGE,
    ACCESSIBLE_WITH_WHEEL_CHAIR,
    LIFT,
    FIREPLACE,
    PARQUET_FLOORING,
    STONE_FLOOR,
    DISHWASHER,
    BROADBAND_INTERNET,
    CABLE,
    WASHING_MACHINE,
    TUMBLER,
    PART_OF_COOPERATIVE,
    RAMP,
    LIFTING_PLATFORM,
    PETS_ALLOWED,
    RAISED_GROUND_FLOOR,
    UNDER_BUILDING_LAWS,
}
