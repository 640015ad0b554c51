/*
 * Declares reading the user's notification settings and updating them, with each call returning a
 * NotificationConfig.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.NotificationConfig

interface UserConfigService {
    suspend fun getNotificationConfig(): ApiResult<NotificationConfig>
    suspend fun updateNotificationConfig(config: NotificationConfig): ApiResult<NotificationConfig>
}
