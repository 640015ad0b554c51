/*
 * Configures a Google sign-in client that requests email, profile and an ID token for the app's
 * client ID. It uses that client to produce the sign-in intent or to sign out. Each call builds a
 * new client from the stored context.
 */
package social

import android.content.Context
import android.content.Intent
import ch.bratator.android.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class GoogleSignInHelper(private val context: Context) {
    private fun buildClient(): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken(context.getString(R.string.google_client_id))
            .build()
        return GoogleSignIn.getClient(context, gso)
    }

    fun getSignInIntent2(): Intent = buildClient().signInIntent

    fun signOut() {
        val client = buildClient()
        // After the Google sign-out call, also logs out the Facebook LoginManager instance.
        client.signOut()
        com.facebook.login.LoginManager.getInstance().logOut()
    }
}
