/*
 * Adapts Google Sign-In to the AndroidX activity-result API. createIntent builds the sign-in
 * intent from a GoogleSignInHelper obtained through a Hilt entry point. parseResult maps the
 * returned result to one SignInResult case: Success with the ID token, Error with a status text,
 * or Canceled.
 */
package social

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

object GoogleSignInContract : ActivityResultContract<Unit, GoogleSignInContract.SignInResult>() {

    sealed class SignInResult {
        data class Success(val id_token: String) : SignInResult()
        data class Error(val error: String) : SignInResult()
        data object Canceled : SignInResult()
    }
    /**
     * Lets this singleton object, which Hilt cannot inject, get the helper from the application
     * component.
     */
    interface SignInClientProvider {
        fun getHelper(): GoogleSignInHelper
    }

    override fun createIntent(context: Context, input: Unit): Intent {
        val provider = dagger.hilt.android.EntryPointAccessors.fromApplication(context, SignInClientProvider::class.java)
        return provider.getHelper().getSignInIntent2()
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SignInResult {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // If the task failed, getResult throws ApiException, which is returned as Error.
            val account = try {
                // Uses getResult with ApiException::class.java, so a failed task surfaces as an
                // ApiException.
                GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException::class.java)
            } catch (e: ApiException) {
                return SignInResult.Error(e.status.toString())
            }
            val idToken = account.idToken
            return SignInResult.Success("$idToken")
        } else {
            // For a non-OK result, or an OK result with no intent, tries to read a sign-in status
            // from the intent.
            val signInResult = intent?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            return if (signInResult != null) {
                val status = signInResult.status
                // A result becomes Error only when its status is present, not a success, not
                // canceled and not SIGN_IN_CANCELLED. A null status or a SIGN_IN_CANCELLED code
                // falls through to Canceled.
                if (status != null && !status.isSuccess && !status.isCanceled && status.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    SignInResult.Error(signInResult.status.toString())
                } else {
                    SignInResult.Canceled
                }
            } else {
                SignInResult.Canceled
            }
        }
    }
}
