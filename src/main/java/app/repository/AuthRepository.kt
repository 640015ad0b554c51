/*
 * Wraps the auth and account services for sign-in, registration, logout and account deletion, and
 * keeps the shared AppState in step with the server. Each method that changes session state runs
 * its service call inside NonCancellable. It unwraps the result and only then calls
 * appState.login() or logout(), so the local state changes only if the call returns without
 * throwing. checkAccount and requestOtpLogin leave app state untouched.
 */
package app.repository

import app.coroutines.unwrapAny
import app.coroutines.unwrapOrThrow
import app.services.AccountService
import app.services.AuthService
import ch.bratator.android.AppState
import ch.bratator.android.model.AccountCheck
import ch.bratator.android.model.Registration
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class AuthRepository(
    private val authService: AuthService,
    private val accountService: AccountService,
    private val appState: AppState
) {
    suspend fun checkAccount(email: String): AccountCheck {
        return authService.checkAccount(email).unwrapOrThrow()
    }

    suspend fun logIn(email: String, password: String? = null, loginToken: String? = null) {
        // NonCancellable stops a cancelled caller, such as a closed screen, from interrupting
        // between the server call and the appState update, which would leave the two out of step.
        return withContext(NonCancellable) {
            authService.logIn(email, password, loginToken).unwrapAny()

            appState.login()
        }
    }

    suspend fun registerFacebookUser(fbToken: String) {
        return withContext(NonCancellable) {
            authService.resetPassword(fbToken).unwrapAny()

            appState.login()
        }
    }

    suspend fun registerGoogleUser(idToken: String) {
        return withContext(NonCancellable) {
            authService.requestPasswordReset(idToken).unwrapAny()

            appState.login()
        }
    }

    suspend fun requestOtpLogin(email: String) {
        // Unlike logIn, this sends only the email and does not call appState.login(), so the user
        // is not yet marked logged in.
        authService.logIn(email).unwrapAny()
    }

    suspend fun register(registration: Registration) {
        return withContext(NonCancellable) {
            authService.signUp(registration).unwrapAny()

            appState.login()
        }
    }

    suspend fun logOut() {
        return withContext(NonCancellable) {
            authService.logOut().unwrapAny()

            appState.logout()
        }
    }

    suspend fun deleteAccount() {
        return withContext(NonCancellable) {
            accountService.deleteAccount().unwrapAny()

            appState.logout()
        }
    }
}
