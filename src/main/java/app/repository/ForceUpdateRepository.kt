/*
 * Caches the force-update alert from MobileAppService; it starts null, and only fetch can replace
 * it.
 */
package app.repository

import app.coroutines.unwrapOrThrow
import app.services.MobileAppService
import ch.bratator.android.model.ForceUpdateAlert

class ForceUpdateRepository(
    private val mobileAppService: MobileAppService,
) {
    var forceUpdateAlert: ForceUpdateAlert? = null
        private set

    suspend fun fetch() {
        forceUpdateAlert = mobileAppService.getForceUpdateAlert().unwrapOrThrow()
    }
}
