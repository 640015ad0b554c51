/*
 * Declares the Retrofit calls for authentication: logins by email and password, by one-time code
 * or by a third-party token, plus registration, logout, email checks, and reading or patching the
 * current user. Every call returns a Retrofit Response, so HTTP error statuses reach the caller as
 * unsuccessful responses rather than exceptions, and the caller must check them.
 */
package api.endpoints

import ch.bratator.android.api.dtos.AuthUserDTO
import ch.bratator.android.api.dtos.AuthUserUpdateDTO
import ch.bratator.android.api.dtos.EmailCheckDTO
import ch.bratator.android.api.dtos.EmailPasswordLogInDTO
import ch.bratator.android.api.dtos.EmailPasswordOtpLogInDTO
import ch.bratator.android.api.dtos.OtpCodeDTO
import ch.bratator.android.api.dtos.OtpLoginDTO
import ch.bratator.android.api.dtos.RegisterDTO
import ch.bratator.android.api.dtos.ServiceAuthIDTokenDTO
import ch.bratator.android.api.dtos.ServiceAuthTokenDTO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {
    @POST("/api/v1/auth/logout/")
    suspend fun logout(): Response<Unit>

    @PATCH("/api/v1/auth/user/")
    suspend fun updateUser(@Body user: AuthUserUpdateDTO): Response<AuthUserDTO>

    @POST("/api/v1/auth/facebook/")
    suspend fun loginWithFacebook(@Body token: ServiceAuthTokenDTO): Response<Unit>

    /**
     * Omitting expand sends EXPAND_FIELDS. Retrofit writes one expand parameter per list element,
     * which here is the single expand=photo.
     */
    @GET("/api/v1/auth/user/")
    suspend fun getUser(
        @Query("expand") expand: List<String> = AuthUserFilters.EXPAND_FIELDS,
    ): Response<AuthUserDTO>

    @POST("/api/v1/auth/login/")
    suspend fun loginWithEmailPassword(@Body login: EmailPasswordLogInDTO): Response<Unit>

    /**
     * Shares the login path with loginWithEmailPassword; only the serialized body type differs.
     */
    @POST("/api/v1/auth/login/")
    suspend fun loginWithEmailPasswordOtp(@Body login: EmailPasswordOtpLogInDTO): Response<Unit>

    @POST("/api/v1/auth/registration/")
    suspend fun register(@Body register: RegisterDTO): Response<Unit>

    @POST("/api/v1/auth/otp/")
    suspend fun verifyOtp(@Body otp: OtpCodeDTO): Response<Unit>

    @POST("/api/v1/auth/otp-login/")
    suspend fun loginWithOtp(@Body otp: OtpLoginDTO): Response<Unit>

    @GET("/api/v1/auth/email-check/")
    suspend fun checkEmail(
        @Query("email") email: String,
    ): Response<EmailCheckDTO>

    @POST("/api/v1/auth/google/")
    suspend fun loginWithGoogle(@Body token: ServiceAuthIDTokenDTO): Response<Unit>

    /**
     * Holds the default expand list for getUser, so changing it changes every getUser call that
     * omits the argument.
     */
    object AuthUserFilters {
        val EXPAND_FIELDS = listOf("photo")
    }
}
