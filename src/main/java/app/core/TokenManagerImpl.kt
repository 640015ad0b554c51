/*
 * Keeps an access token in LocalDataStore under one fixed key. fetchAndCacheToken asks the OAuth
 * service and stores a successful result, getToken reads the cached copy, and clearToken removes
 * it.
 */
package app.core

import api.client.Success
import app.services.StringResultService
import app.sources.SuspendStringSource
import app.storage.LocalDataStore

class TokenManagerImpl(
    private val localDataStore: LocalDataStore,
    private val oAuthService: StringResultService
) : SuspendStringSource {

    override suspend fun fetchAndCacheToken(): String? {
        // Any result other than Success yields null and leaves the stored token untouched.
        return when (val result = oAuthService.getAccessToken()) {
            is Success -> {
                saveToken(result.data)
                result.data
            }
            else -> null
        }
    }

    override suspend fun clearToken() {
        localDataStore.remove(ACCESS_TOKEN_KEY)
    }

    override suspend fun getToken(): String? {
        return localDataStore.getString(ACCESS_TOKEN_KEY)
    }

    suspend fun saveToken(token: String) {
        localDataStore.saveString(ACCESS_TOKEN_KEY, token)
    }

    private companion object {
        const val ACCESS_TOKEN_KEY = "ff_access_token"
    }
}
