package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.MobileAppApi
import ch.bratator.android.api.dtos.RegisterDeviceDTO
import ch.bratator.android.api.dtos.RegisteredDeviceDTO
import ch.bratator.android.model.ForceUpdateAlert
import ch.bratator.android.model.RegisteredDevice
import retrofit2.Retrofit

class MobileAppServiceImpl(retrofit: Retrofit) : MobileAppService {

    private val mobileAppApi = retrofit.create(MobileAppApi::class.java)

    override suspend fun getRegisteredDevices(): ApiResult<List<RegisteredDevice>> {
        return makeApiCall(
            apiCall = { mobileAppApi.getRegisteredDevices() },
            mapper = { dtos: List<RegisteredDeviceDTO> -> dtos.map { RegisteredDevice(token = it.registrationId) } }
        )
    }

    override suspend fun registerDevice(registrationId: String, deviceType: String, appVersion: Int, isActive: Boolean): ApiResult<Unit> {
        // All four arguments are passed unchanged into the request body.
        val body = RegisterDeviceDTO(
            registrationId = registrationId,
            deviceId = deviceType,
            buildNumber = appVersion,
            enabled = isActive
        )
        // The response carries no payload used here; success or failure is all that reaches the
        // caller.
        return makeUnitApiCall(apiCall = { mobileAppApi.registerDevice(body) })
    }

    override suspend fun unregisterDevice(registrationId: String): ApiResult<Unit> {
        // The device is addressed only by its registration id, the same id that registerDevice
        // sends.
        return makeUnitApiCall(apiCall = { mobileAppApi.deleteDevice(registrationId) })
    }

    override suspend fun getForceUpdateAlert(): ApiResult<ForceUpdateAlert?> {
        return makeApiCall(
            apiCall = { mobileAppApi.checkForceUpdate() },
            mapper = { with(DtoMapper) { it.toForceUpdateAlert() } },
        )
    }
}
