/*
 * Fetches the user's tier from TenantPlusApi.getAuthentication through makeApiCall, which receives
 * a per-instance mutex, a response mapper and a DTO mapper. PriorityResultMapper turns 401 and 403
 * responses into successful tiers and passes every other response to toApiResult. PriorityMapper
 * wraps a converted PriorityDataDto as UserTier.Priority.
 */
package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.Success
import api.client.makeApiCall
import api.client.toApiResult
import api.endpoints.TenantPlusApi
import ch.bratator.android.api.dtos.PriorityDataDto
import ch.bratator.android.model.UserTier
import kotlinx.coroutines.sync.Mutex
import retrofit2.Response
import retrofit2.Retrofit

class PriorityServiceImpl(retrofit: Retrofit) : PriorityService {
    private val api = retrofit.create(TenantPlusApi::class.java)
    /**
     * One Mutex exists per instance and is passed to every getPriorityData call.
     */
    private val mutex = Mutex()

    override suspend fun getPriorityData(): ApiResult<UserTier> {
        return makeApiCall({ api.getAuthentication() }, mutex, PriorityResultMapper, PriorityMapper)
    }

    private object PriorityResultMapper : (Response<PriorityDataDto>) -> ApiResult<UserTier> {
        override fun invoke(response: Response<PriorityDataDto>): ApiResult<UserTier> {
            // For example, a 403 response yields Success(UserTier.None) instead of an error
            // result.
            return when (response.code()) {
                401 -> Success(UserTier.Unauthorized)
                403 -> Success(UserTier.None)
                else -> toApiResult(response)
            }
        }
    }
    private object PriorityMapper : (PriorityDataDto) -> UserTier {
        override fun invoke(priorityDataDto: PriorityDataDto): UserTier {
            return UserTier.Priority(with(DtoMapper) { priorityDataDto.toPriorityData() })
        }
    }
}
