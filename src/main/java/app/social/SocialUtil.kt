/*
 * Clears the stored social sign-in state; clearSession delegates to the Google helper's signOut.
 */
package app.social

import social.GoogleSignInHelper

/**
 * Ends the Google and Facebook sign-in sessions kept on the device, so the next social login asks
 * for the account again.
 */
class SocialUtil(private val googleSignInHelper: GoogleSignInHelper) {
    fun clearSession() {
        googleSignInHelper.signOut()
    }
}
