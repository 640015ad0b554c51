/*
 * Returns true exactly when thread info is present and false on null.
 */
package listingdetails

import ch.bratator.android.model.ApplicationThreadInfo

suspend fun contactThreadCoroutine(threadInfo: ApplicationThreadInfo?): Boolean =
    threadInfo != null
