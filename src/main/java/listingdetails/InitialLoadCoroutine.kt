/*
 * Marks the view model's listing as seen through the seen-listing repository.
 */
package listingdetails

import app.repository.SeenListingRepository

suspend fun initialLoadCoroutine(seenListingRepository: SeenListingRepository, vm: ListingDetailsVM) {
    seenListingRepository.markSeen(vm.listingPk)
}
