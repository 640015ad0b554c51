/*
 * Rent or sale offer kind; deserialize matches the stored string exactly and returns null when
 * nothing matches.
 */
package ch.bratator.android.model

enum class ListingOfferType(private val value: String) {
    RENT("RENT"),
    SALE("SALE");

    fun serialize() = value

    companion object {
        fun deserialize(value: String): ListingOfferType? {
            return entries.find { it.value == value }
        }
    }
}
