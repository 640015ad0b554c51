/*
 * Gets an access token through the OAuthApi endpoint and returns only the response's accessToken
 * string, which the mapper passed to makeApiCall extracts.
 */
package app.services

import api.client.ApiResult
import api.client.makeApiCall
import api.endpoints.OAuthApi
import retrofit2.Retrofit

class OAuthServiceImpl(retrofit: Retrofit) : StringResultService {
    private val api = retrofit.create(OAuthApi::class.java)

    override suspend fun getAccessToken(): ApiResult<String> {
        return makeApiCall(
            apiCall = { api.getAccessToken() },
            mapper = { it.accessToken }
        )
    }
}
