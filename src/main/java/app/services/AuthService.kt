/*
 * Declares the suspend authentication contract: logging in and out, sign-up, account checks,
 * password reset requests and resets, and reading or updating the current user.
 */
package app.services

import api.client.ApiResult
import ch.bratator.android.model.AccountCheck
import ch.bratator.android.model.AuthUser
import ch.bratator.android.model.Registration

interface AuthService {
    suspend fun logOut(): ApiResult<Unit>
    suspend fun updateUser(
        firstName: String?,
        lastName: String?,
        phoneNumber: String?,
    ): ApiResult<AuthUser>
    /**
     * Both password and code default to null, so a caller can pass either one alone.
     */
    suspend fun logIn(email: String, password: String? = null, code: String? = null): ApiResult<Unit>
    suspend fun requestPasswordReset(email: String): ApiResult<Unit>
    suspend fun checkAccount(email: String): ApiResult<AccountCheck>
    suspend fun signUp(registration: Registration): ApiResult<Unit>
    suspend fun resetPassword(token: String): ApiResult<Unit>
    suspend fun getCurrentUser(): ApiResult<AuthUser?>
}
