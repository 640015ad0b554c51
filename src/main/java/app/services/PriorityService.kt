/*
 * Declares a suspend call that fetches the user's tier as an ApiResult.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.UserTier

interface PriorityService {
    suspend fun getPriorityData(): ApiResult<UserTier>
}
