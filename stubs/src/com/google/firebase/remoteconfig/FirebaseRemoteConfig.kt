// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves. There is no remote config server: values are the in-app defaults, and a fetch activates
// nothing new.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

class FirebaseRemoteConfigSettings internal constructor()

class FirebaseRemoteConfig internal constructor() {
    private val defaults = HashMap<String, Any>()

    /**
     * The settings are dropped.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        synchronized(defaults) { defaults.putAll(values) }
        return Tasks.forResult(null)
    }

    /** Nothing is fetched, so no newer values are activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /**
     * Only Boolean true or the string true (any case) counts, while Firebase also takes 1, t, yes,
     * y and on.
     */
    fun getBoolean(key: String): Boolean = when (val value = synchronized(defaults) { defaults[key] }) {
        is Boolean -> value
        is String -> value.equals("true", ignoreCase = true)
        else -> false
    }

    companion object {
        internal val instance by lazy { FirebaseRemoteConfig() }
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.instance

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings().apply(init)
