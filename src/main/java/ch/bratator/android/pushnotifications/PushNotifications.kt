/*
 * Provides helpers for the notification permission and for FCM intents. They check whether
 * POST_NOTIFICATIONS still needs requesting or is granted, and pull an FCM payload out of an
 * intent's extras.
 */
package ch.bratator.android.pushnotifications

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import app.core.PermissionChecker

fun PermissionChecker.isPermissionRequestNeeded(): Boolean {
    // Only Android 13 (API 33) and newer have this runtime permission, so older versions never
    // need the request.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        !wasRequested(Manifest.permission.POST_NOTIFICATIONS)
}

@SuppressLint("InlinedApi")
fun PermissionChecker.hasPostNotificationsPermission(): Boolean {
    val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        isGranted(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        // Before API 33, posting notifications needs no runtime grant, so the permission counts as
        // held.
        true
    }

    return hasPermission
}

// Returns the string extras of an FCM intent, or null if the intent did not come from FCM.
fun Intent.extractPayload(): Map<String, String>? {
    val payload = extras?.let { bundle ->
        if (bundle.containsKey("google.message_id")) {
            buildMap<String, String> {
                for (key in bundle.keySet()) {
                    // Only string-valued extras are kept; keys whose value is missing or not a
                    // String are skipped.
                    val value = bundle.getString(key)
                    if (value != null) {
                        put(key, value)
                    }
                }
            }
        } else {
            null
        }
    }
    return payload
}
