/*
 * Two-state marker for whether a listing is available or unavailable.
 */
package ch.bratator.android.model

enum class ListingAvailability {
    AVAILABLE,
    UNAVAILABLE;
}
