package app.services

import api.client.ApiResult
import ch.bratator.android.model.ForceUpdateAlert
import ch.bratator.android.model.RegisteredDevice

/**
 * All device calls identify a device by the registration id string passed to registerDevice.
 */
interface MobileAppService {
    suspend fun getRegisteredDevices(): ApiResult<List<RegisteredDevice>>
    suspend fun registerDevice(registrationId: String, deviceType: String, appVersion: Int, isActive: Boolean): ApiResult<Unit>
    suspend fun unregisterDevice(registrationId: String): ApiResult<Unit>
    suspend fun getForceUpdateAlert(): ApiResult<ForceUpdateAlert?>
}
