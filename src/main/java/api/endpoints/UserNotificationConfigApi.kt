/*
 * Reads and updates the user notification configuration at a single URL, GET for reading and PATCH
 * for writing.
 */
package api.endpoints

import ch.bratator.android.api.dtos.UserNotificationConfigDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH

internal interface UserNotificationConfigApi {

    @GET("/api/v1/config/user/notification/")
    suspend fun getNotificationConfig(): Response<UserNotificationConfigDTO>

    @PATCH("/api/v1/config/user/notification/")
    suspend fun updateNotificationConfig(
        @Body config: UserNotificationConfigDTO
    ): Response<UserNotificationConfigDTO>

}
