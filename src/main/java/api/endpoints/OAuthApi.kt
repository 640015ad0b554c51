/*
 * Posts to the OAuth token endpoint with no body and parses the reply as AccessTokenDto.
 */
package api.endpoints

import ch.bratator.android.api.dtos.AccessTokenDto
import retrofit2.Response
import retrofit2.http.POST

interface OAuthApi {
    @POST("/api/v1/oauth/token/")
    suspend fun getAccessToken(): Response<AccessTokenDto>
}
