/*
 * Deletes the account by building an AccountApi proxy from the injected Retrofit and wrapping its
 * removeAccount call in makeUnitApiCall.
 */
package app.services

import api.client.ApiResult
import api.client.makeUnitApiCall
import api.endpoints.AccountApi
import retrofit2.Retrofit

class AccountServiceImpl(retrofit: Retrofit) : AccountService {
    private val api = retrofit.create(AccountApi::class.java)

    override suspend fun deleteAccount(): ApiResult<Unit> {
        return makeUnitApiCall { api.removeAccount() }
    }
}
