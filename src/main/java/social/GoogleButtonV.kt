/*
 * Shows a Google sign-in button that starts the sign-in activity through GoogleSignInContract and
 * passes the result to the caller's callbacks. A tap clears any earlier failure message, calls
 * onClick, then starts the launcher. A Success result hands the ID token to onIdToken, and Error
 * and Canceled results call onFailure. The result handler and the button share only
 * showAuthFailedMsg, which drives an error text whose wording depends on whether the web view
 * state marks the user as new.
 */
package social

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.launch
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.common.Dimens
import app.core.AppColors
import app.core.logDebug
import app.core.logError
import app.coroutines.LocalWebViewState
import app.ui.components.SocialButton
import ch.bratator.android.R
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Google Play services drawable for the colored Google mark, used as the button icon.
 */
internal val googleLogo = com.google.android.gms.base.R.drawable.googleg_standard_color_18

@Composable
fun GoogleButtonV(
    onClick: () -> Unit = {},
    onIdToken: (String) -> Unit = {},
    onFailure: () -> Unit = {}
) {
    val context = LocalContext.current
    val appState = LocalWebViewState.current
    // Held with remember rather than rememberSaveable, so it goes back to false if the activity is
    // recreated.
    var showAuthFailedMsg by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Registered during composition so it exists before any click, and its callback runs when the
    // sign-in activity returns.
    val googleLauncher = rememberLauncherForActivityResult(
        GoogleSignInContract
    ) { result ->
        logDebug("Received result for Google sign-in: $result", "GoogleLogin")
        when(result) {
            is GoogleSignInContract.SignInResult.Success -> {
                // Runs on the main dispatcher in the composition's scope, and onIdToken is not a
                // suspend function, so the catches below only see exceptions it throws directly.
                scope.launch(Dispatchers.Main) {
                    try {
                        onIdToken(result.id_token)
                    } catch (e: ApiException) {
                        // Only an ApiException with code SIGN_IN_FAILED shows the failure message.
                        // Other ApiException codes call onFailure silently.
                        if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                            val msg = "Google Sign-In failed"
                            logError("GoogleButtonV", msg, e)
                            showAuthFailedMsg = true
                        }
                        onFailure()
                    } catch (e: Exception) {
                        val msg = "Google Sign-In failed"
                        logError("GoogleButtonV", msg, e)
                        showAuthFailedMsg = true
                        onFailure()
                    }
                }
            }
            is GoogleSignInContract.SignInResult.Error -> {
                // Errors parsed by the contract always show the message, and the status text is
                // logged as errorMessage.
                showAuthFailedMsg = true
                logError("GoogleButtonV", "Google Sign-In failed", data = mapOf("errorMessage" to result.error))
                onFailure()
            }

            // A cancellation calls onFailure without showing any message.
            GoogleSignInContract.SignInResult.Canceled -> {
                onFailure()
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.space5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SocialButton(
            Modifier.fillMaxWidth(),
            stringResource(R.string.google),
            icon = {
                Image(painter = painterResource(googleLogo), contentDescription = null)
            }
        ) {
            // Clears a message left from a previous attempt before the new attempt starts.
            showAuthFailedMsg = false
            logDebug("Google sign-in started", "GoogleLogin")
            onClick()
            // Takes no argument because the contract's input type is Unit.
            googleLauncher.launch()
        }
        if (showAuthFailedMsg) {
            // Picks the auth_failed_new_user text when appState.isNewUser is true, and auth_failed
            // otherwise.
            Text(
                text = if (appState.isNewUser) stringResource(R.string.auth_failed_new_user) else stringResource(R.string.auth_failed),
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.cardSurface
            )
        }
    }
}
