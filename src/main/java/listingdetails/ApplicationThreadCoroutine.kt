/*
 * Calls the view model's application-thread refresh through retryWithLogging, passing the
 * repository and a debug message.
 */
package listingdetails

import core.logError
import core.retryWithLogging
import ch.bratator.android.data.RepositoryException

suspend fun applicationThreadCoroutine(vm: ListingDetailsVM) {
    try {
        retryWithLogging(
            operation = vm.applicationThreadRepository,
            debugMessage = "fetch application thread"
        ) {
            vm.refreshApplicationThreadBridge()
        }
    } catch (e: RepositoryException) {
        logError(
            tag = "ListingDetailsVM",
            message = "Failed to load application thread pk",
            throwable = e
        )
    }
}
