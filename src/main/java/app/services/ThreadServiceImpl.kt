package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.MessageApi
import api.endpoints.ThreadApi
import ch.bratator.android.api.dtos.MessageDTO
import ch.bratator.android.api.dtos.PaginatedDTO
import ch.bratator.android.api.dtos.ThreadDTO
import retrofit2.Retrofit

class ThreadServiceImpl(retrofit: Retrofit) : ThreadService {

    private val threadApi = retrofit.create(ThreadApi::class.java)
    private val messageApi = retrofit.create(MessageApi::class.java)

    // Requests a single message for the role; the total count tells whether any thread exists.
    private suspend fun hasThreads(role: String): ApiResult<Boolean> {
        // With limit 1 only the total count is used, so whether the role has any message is known
        // without fetching more.
        return makeApiCall(
            apiCall = { messageApi.getMessages(limit = 1, role = role) },
            mapper = { page: PaginatedDTO<MessageDTO> -> page.count > 0 },
        )
    }

    override suspend fun hasApplicantThreads(): ApiResult<Boolean> = hasThreads("applicant")

    /**
     * Only the first applicant thread is requested (limit 1); when several threads exist for the
     * listing, the one returned depends on the server's ordering.
     */
    override suspend fun getApplicationThreadPk(listingPk: Int): ApiResult<Int?> {
        return makeApiCall(
            apiCall = { threadApi.listThreads(listingPk, limit = 1, role = "applicant") },
            mapper = { page: PaginatedDTO<ThreadDTO> -> page.results.firstOrNull()?.pk },
        )
    }

    override suspend fun hasAdvertiserThreads(): ApiResult<Boolean> = hasThreads("advertiser")

    companion object {
    }
}
