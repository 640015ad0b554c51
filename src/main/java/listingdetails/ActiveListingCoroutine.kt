/*
 * Runs the view model's listing-bridge load as one suspending call.
 */
package listingdetails

suspend fun activeListingCoroutine(vm: ListingDetailsVM) {
    vm.loadListingBridge()
}
