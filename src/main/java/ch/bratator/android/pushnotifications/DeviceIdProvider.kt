/*
 * Returns the device id stored in preferences, creating and saving a random hex id on first use.
 */
package ch.bratator.android.pushnotifications

import app.core.Preferences
import java.util.UUID

class DeviceIdProvider(private val appPreferences: Preferences) {

    private fun generateDeviceId() = UUID.randomUUID().leastSignificantBits
        .toULong()
        .toString(16)

    /**
     * The second read inside the lock keeps two racing callers from saving different ids.
     */
    fun getDeviceId(): String = appPreferences.getDeviceId()
        ?: synchronized(DeviceIdLock) {
            (appPreferences.getDeviceId() ?: generateDeviceId())
                .also { appPreferences.setDeviceId(it) }
        }

    private object DeviceIdLock
}
