/*
 * Sets up the shared Firebase Remote Config instance with default settings. It registers each
 * DeepLink's default value under its path, then starts a fetch and activate.
 */
package app.remoteconfig

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

class RemoteConfigSetup {
    fun configure() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings { }
        remoteConfig.setConfigSettingsAsync(configSettings)

        remoteConfig.setDefaultsAsync(DeepLink.entries.associate { it.path to it.defaultValue })

        remoteConfig.fetchAndActivate()
    }
}
