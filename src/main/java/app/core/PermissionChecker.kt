/*
 * Combines the system's runtime-permission state with a flag kept in Preferences that records
 * whether the app has asked before. wasRequested reads back what markRequested stored.
 * shouldShowRationale asks the platform whether the given activity should explain the request.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

class PermissionChecker(
    private val context: Context,
    private val appPreferences: Preferences,
) {
    fun wasRequested(permission: String): Boolean {
        return appPreferences.isPermissionAsked(permission)
    }

    fun isGranted(permission: String): Boolean {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun markRequested(permission: String) {
        appPreferences.setPermissionAsked(permission)
    }

    fun shouldShowRationale(activity: Activity, permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
