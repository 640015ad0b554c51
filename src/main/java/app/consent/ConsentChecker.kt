/*
 * Exposes one SDK's consent as a boolean StateFlow that is true only while its status is GRANTED;
 * a missing entry reads false.
 */
package app.consent

import app.coroutines.mapState
import kotlinx.coroutines.flow.StateFlow

class ConsentChecker(
    private val consentManagement: ConsentManagement,
) {

    fun observeConsent(consentSdkID: ConsentSdk): StateFlow<Boolean> {
        return consentManagement.sdkConsent.mapState {
            it[consentSdkID] == ConsentStatus.GRANTED
        }
    }
}
