/*
 * Declares one Retrofit call that posts an account-removal request with no body.
 */
package api.endpoints

import retrofit2.Response
import retrofit2.http.POST

interface AccountApi {
    @POST("/en/accounts/remove/")
    suspend fun removeAccount(): Response<Unit>
}
