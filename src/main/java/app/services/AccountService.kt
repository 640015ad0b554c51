/*
 * Declares a suspend contract for deleting an account, returning ApiResult.
 */
package app.services

import api.client.ApiResult

interface AccountService {
    suspend fun deleteAccount(): ApiResult<Unit>
}
