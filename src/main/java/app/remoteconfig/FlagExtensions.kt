/*
 * Reads a boolean Remote Config value stored under the flag's path.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

fun FirebaseRemoteConfig.isFlagEnabled(flag: DeepLink): Boolean {
    return getBoolean(flag.path)
}
