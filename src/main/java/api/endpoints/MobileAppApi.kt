/*
 * Retrofit calls that register, list and delete devices under the gcm device path, and that query
 * the force-update status. The register and delete calls return only a status.
 */
package api.endpoints

import ch.bratator.android.api.dtos.ForceUpdateStatusDTO
import ch.bratator.android.api.dtos.RegisterDeviceDTO
import ch.bratator.android.api.dtos.RegisteredDeviceDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MobileAppApi {
    @GET("/api/v1/mobile-app/device/gcm/")
    suspend fun getRegisteredDevices(): Response<List<RegisteredDeviceDTO>>

    /**
     * The token goes into the path and Retrofit URL-encodes it, so a token with reserved
     * characters still forms a single segment.
     */
    @DELETE("/api/v1/mobile-app/device/gcm/{token}/")
    suspend fun deleteDevice(@Path("token") token: String): Response<Unit>

    @GET("/api/v1/mobile-app/check-force-update/")
    suspend fun checkForceUpdate(): Response<ForceUpdateStatusDTO>

    @POST("/api/v1/mobile-app/device/gcm/")
    suspend fun registerDevice(@Body device: RegisterDeviceDTO): Response<Unit>
}
