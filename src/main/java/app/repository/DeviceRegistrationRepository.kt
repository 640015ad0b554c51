/*
 * Wraps the push registration endpoints, and unwrapOrThrow turns each ApiResult into a value or a
 * thrown error. Registering also reports the app version and whether notifications are permitted.
 */
package app.repository

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.coroutines.unwrapOrThrow
import app.services.MobileAppService
import ch.bratator.android.model.RegisteredDevice

/**
 * The device's push registrations on the server, on MobileAppService; the FCM token is the registration id.
 */
class DeviceRegistrationRepository(
    private val context: Context,
    private val mobileAppService: MobileAppService,
) {
    suspend fun getRegisteredDevices(): List<RegisteredDevice> =
        mobileAppService.getRegisteredDevices().unwrapOrThrow()

    suspend fun registerDevice(token: String, deviceId: String, postNotificationsPermission: Boolean) {
        // The version code is read from the installed package on every registration and sent as an
        // Int.
        val appVersion = PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0)
        ).toInt()
        mobileAppService.registerDevice(token, deviceId, appVersion, postNotificationsPermission).unwrapOrThrow()
    }

    /**
     * The FCM token alone identifies the registration to remove.
     */
    suspend fun unregisterDevice(fcmToken: String) {
        mobileAppService.unregisterDevice(fcmToken).unwrapOrThrow()
    }
}
