/*
 * Holds one property listing as an immutable value and derives two things from it: a zip-and-city
 * label, and a countdown to the end of the exclusive period. The two time-based members each read
 * the clock on every call, so their results change over time and can differ at the exact end
 * instant.
 */
package ch.bratator.android.model

import java.net.URI
import java.time.Duration
import java.time.Instant
import kotlin.math.ceil

data class Listing(override val pk: Int,
                   val url: URI? = null,
                   val published: Instant? = null,
                   val pitchTitle: String? = null,
                   val shortTitle: String? = null,
                   val publicTitle: String? = null,
                   val isTemporary: Boolean = false,
                   val isFurnished: Boolean = false,
                   val likeStatus: LikeStatus? = null,
                   val priceDisplay: Int? = null,
                   val priceDisplayType: ListingPriceDisplayType = ListingPriceDisplayType.TOTAL,
                   val offerType: ListingOfferType = ListingOfferType.RENT,
                   val coordinate: Coordinate? = null,
                   val street: String? = null,
                   val zipCode: Int? = null,
                   val city: String? = null,
                   val state: String? = null,
                   val country: String? = null,
                   val coverImage: Image? = null,
                   val agency: Agency? = null,
                   val isAvailable: Boolean = true,
                   val images: List<Image> = emptyList(),
                   val documents: List<Document> = emptyList(),
                   val videoUrl: URI? = null,
                   val tourUrl: URI? = null,
                   val websiteUrl: URI? = null,
                   val submitUrl: URI? = null,
                   val numberOfRooms: Double? = null,
                   val description: String? = null,
                   val descriptionTitle: String? = null,
                   val attributes: List<ListingAttributesGroup>? = null,
                   val canDirectApply: Boolean = false,
                   val objectCategory: String? = null,
                   val exclusiveUntil: Instant? = null) : WithPk {
    // Computed once when the object is built. It is empty only when both parts are null; otherwise
    // both are joined with a space, e.g. 8000 and Zürich give "8000 Zürich".
    val zipCodeCity = if (zipCode == null && city == null) "" else "$zipCode $city"

    // Whole days left until the exclusive period ends, rounded up and at least one
    val waitingDays: Long?
        get() {
            if (exclusiveUntil == null) {
                return null
            }
            val now = Instant.now()
            // Once the period has passed, the result is null rather than zero or a negative count.
            if (now.isAfter(exclusiveUntil)) {
                return null
            }
            // toHours drops partial hours before the division. For example, 50 hours gives 50/24 ≈
            // 2.08, which rounds up to 3 days. Ten minutes left gives 0 hours, which the minimum
            // raises to 1 day.
            return ceil(Duration.between(now, exclusiveUntil).toHours() / 24.0).toLong().coerceAtLeast(1)
        }

    fun isPriorityPost(): Boolean {
        if (exclusiveUntil == null) {
            return false
        }
        // The check is strictly before the end, so at the exact end instant this returns false
        // while waitingDays still returns 1.
        return Instant.now().isBefore(exclusiveUntil)
    }
}
