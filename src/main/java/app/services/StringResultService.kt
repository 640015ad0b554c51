/*
 * Declares the one suspending call, which returns the token wrapped in an ApiResult.
 */
package app.services

import api.client.ApiResult

/**
 * Fetches a fresh access token for the current session.
 */
interface StringResultService {
    suspend fun getAccessToken(): ApiResult<String>
}
