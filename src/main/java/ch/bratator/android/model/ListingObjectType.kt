/*
 * Lists listing object kinds, each stored with a string equal to its name, which serialize returns
 * and deserialize maps back.
 */
package ch.bratator.android.model

enum class ListingObjectType(private val value: String) {
    APARTMENT("APARTMENT"),
    SINGLE_HOUSE("SINGLE_HOUSE"),
    SHARED_FLAT("SHARED_FLAT"),
    OFFICE("OFFICE"),
    COMMERCIAL("COMMERCIAL"),
    OPEN_SLOT("OPEN_SLOT"),
    GARAGE_SLOT("GARAGE_SLOT"),
    BUILDING_LAND("BUILDING_LAND");

    fun serialize() = value

    companion object {
        /**
         * Exact, case-sensitive match, so "apartment" or any unknown string yields null.
         */
        fun deserialize(value: String): ListingObjectType? {
            return entries.find { it.value == value }
        }
    }
}
