/*
 * Exposes the Datadog and privacy-update flags as booleans. Each is read through isFlagEnabled
 * from the shared Remote Config instance.
 */
package app.remoteconfig

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

class RemoteFlags {
    private val remoteConfig = Firebase.remoteConfig

    fun isDatadogEnabled(): Boolean {
        return remoteConfig.isFlagEnabled(DeepLink.DATADOG)
    }

    fun isPrivacyUpdateEnabled(): Boolean {
        return remoteConfig.isFlagEnabled(DeepLink.PRIVACY_UPDATE)
    }
}
