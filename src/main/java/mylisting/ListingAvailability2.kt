/*
 * Two-state availability of a listing, derived by MyListingWrapper.availability().
 */
package mylisting

enum class ListingAvailability2 {
    OPEN, REMOVED
}
