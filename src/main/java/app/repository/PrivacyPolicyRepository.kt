/*
 * Records in app preferences whether the privacy policy update has been shown.
 */
package app.repository

import app.core.Preferences

class PrivacyPolicyRepository(private val appPreferences: Preferences) {

    fun markPrivacyPolicyUpdateShown() {
        appPreferences.putBoolean(KEY_PRIVACY_POLICY_UPDATE_SHOWN, true)
    }

    fun shouldShowPrivacyPolicyUpdate(): Boolean {
        // A missing value counts as not shown, so the update shows until it is marked.
        return appPreferences.getBoolean(KEY_PRIVACY_POLICY_UPDATE_SHOWN) != true
    }

    companion object {
        private const val KEY_PRIVACY_POLICY_UPDATE_SHOWN = "privacy_policy_update_shown"
    }
}
