/*
 * Implements UserConfigService using Retrofit's UserNotificationConfigApi, converting between
 * model and DTO in both directions through DtoMapper.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.endpoints.UserNotificationConfigApi
import ch.bratator.android.model.NotificationConfig
import retrofit2.Retrofit

class UserConfigServiceImpl(retrofit: Retrofit) : UserConfigService {
    private val api = retrofit.create(UserNotificationConfigApi::class.java)

    override suspend fun getNotificationConfig(): ApiResult<NotificationConfig> {
        return makeApiCall(
            apiCall = { api.getNotificationConfig() },
            mapper = { with(DtoMapper) { it.toNotificationConfig() } }
        )
    }

    /**
     * The config is turned into a DTO for the request body. The result is mapped from the response
     * rather than echoing the input, so the caller gets whatever values the server returns.
     */
    override suspend fun updateNotificationConfig(config: NotificationConfig): ApiResult<NotificationConfig> {
        return makeApiCall(
            apiCall = {
                api.updateNotificationConfig(
                    with(DtoMapper) { config.toUserNotificationConfigDTO() }
                )
            },
            mapper = { with(DtoMapper) { it.toNotificationConfig() } }
        )
    }
}
