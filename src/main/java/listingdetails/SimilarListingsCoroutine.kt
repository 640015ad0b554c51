/*
 * Asks the similar-listing repository to fetch entries for this view model's listing.
 */
package listingdetails

suspend fun similarListingsCoroutine(vm: ListingDetailsVM) {
    vm.similarListingRepository.fetch(vm.listingPk)
}
