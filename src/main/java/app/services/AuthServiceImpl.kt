package app.services

import api.client.ApiResult
import api.client.DtoMapper
import api.client.makeApiCall
import api.client.makeUnitApiCall
import api.endpoints.AuthApi
import ch.bratator.android.api.dtos.AuthUserUpdateDTO
import ch.bratator.android.api.dtos.EmailPasswordLogInDTO
import ch.bratator.android.api.dtos.EmailPasswordOtpLogInDTO
import ch.bratator.android.api.dtos.OtpCodeDTO
import ch.bratator.android.api.dtos.OtpLoginDTO
import ch.bratator.android.model.AccountCheck
import ch.bratator.android.model.AuthUser
import ch.bratator.android.model.Registration
import retrofit2.Retrofit

/**
 * Implementation of AuthService.
 * Maps API responses to app models using DtoMapper.
 */
class AuthServiceImpl(retrofit: Retrofit) : AuthService {
    /**
     * The endpoint proxy is built once per service instance from the given Retrofit.
     */
    private val api: AuthApi = retrofit.create(AuthApi::class.java)
    
    override suspend fun getCurrentUser(): ApiResult<AuthUser> {
        return makeApiCall(
            apiCall = { api.getUser() },
            mapper = { with(DtoMapper) { it.toAuthUser() } }
        )
    }
    
    override suspend fun logOut(): ApiResult<Unit> {
        return makeUnitApiCall {
            api.logout()
        }
    }
    
    /**
     * All three fields are always sent together; the result is the user as mapped from the
     * response.
     */
    override suspend fun updateUser(firstName: String?, lastName: String?, phoneNumber: String?): ApiResult<AuthUser> {
        return makeApiCall(
            apiCall = {
                api.updateUser(
                    AuthUserUpdateDTO(
                        firstName,
                        lastName,
                        phoneNumber
                    )
                )
            },
            mapper = { with(DtoMapper) { it.toAuthUser() } }
        )
    }
    
    override suspend fun logIn(email: String, password: String?, code: String?): ApiResult<Unit> {
        return makeUnitApiCall {
            // The branch is picked only by which of password and code are non-null, so the order
            // of these cases matters: both present must be tested before either alone.
            when {
                password != null && code != null -> {
                    api.loginWithEmailPasswordOtp(
                        EmailPasswordOtpLogInDTO(
                            email,
                            password,
                            code
                        )
                    )
                }
                // A password without a code goes to the email-password endpoint, whose request
                // carries only the email and the password.
                password != null -> {
                    api.loginWithEmailPassword(
                        EmailPasswordLogInDTO(
                            email,
                            password
                        )
                    )
                }
                // A code without a password is sent as the one-time code for the OTP login.
                code != null -> {
                    api.loginWithOtp(
                        OtpLoginDTO(
                            email,
                            code
                        )
                    )
                }
                else -> {
                    // With neither value, only the email is sent, which asks for a one-time code.
                    api.verifyOtp(OtpCodeDTO(email))
                }
            }
        }
    }
    
    override suspend fun checkAccount(email: String): ApiResult<AccountCheck> {
        return makeApiCall(
            apiCall = { api.checkEmail(email) },
            mapper = { with(DtoMapper) { it.toAccountCheck() } }
        )
    }
    
    override suspend fun signUp(registration: Registration): ApiResult<Unit> {
        return makeUnitApiCall {
            api.register(with(DtoMapper) { registration.toRegisterDTO() })
        }
    }
    
    override suspend fun requestPasswordReset(token: String): ApiResult<Unit> {
        return makeUnitApiCall {
            // Google and Facebook use different request types: one carries an ID token, the other
            // a plain token.
            api.loginWithGoogle(ch.bratator.android.api.dtos.ServiceAuthIDTokenDTO(token))
        }
    }
    
    override suspend fun resetPassword(token: String): ApiResult<Unit> {
        return makeUnitApiCall {
            api.loginWithFacebook(ch.bratator.android.api.dtos.ServiceAuthTokenDTO(token))
        }
    }
}
