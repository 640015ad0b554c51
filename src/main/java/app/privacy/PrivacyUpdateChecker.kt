/*
 * Decides whether a privacy policy update should be shown, and records when it has been shown.
 */
package app.privacy

import app.remoteconfig.RemoteFlags
import app.repository.PrivacyPolicyRepository

class PrivacyUpdateChecker(
    private val privacyUpdateRepository: PrivacyPolicyRepository,
    private val featureFlags: RemoteFlags,
) {

    fun refresh() {
        privacyUpdateRepository.markPrivacyPolicyUpdateShown()
    }

    /**
     * Because && short-circuits, the repository is not queried when the remote flag is off.
     */
    val isUpdateRequired: Boolean
        get() = featureFlags.isPrivacyUpdateEnabled() && privacyUpdateRepository.shouldShowPrivacyPolicyUpdate()
}
