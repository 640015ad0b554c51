/*
 * Shows a full-width Facebook sign-in button and, after a failed login, the error text below it. A
 * remembered CallbackManager and callback are registered with LoginManager while the composable is
 * in the composition. A click runs onClick, then logs in with that same CallbackManager, so the
 * result reaches the callback. The callback passes the access token to onSuccess, or calls
 * onFailure on cancel or error.
 */
package social

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

import ch.bratator.android.R

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import app.core.AppColors
import app.core.logError
import app.core.logWarning

import app.ui.components.SocialButton

import app.common.Dimens

internal val facebookLogo = R.drawable.facebook_logo

@Composable
fun FacebookButtonV(
    onClick: () -> Unit = {},
    onSuccess: (String) -> Unit = {},
    onFailure: () -> Unit = {}
) {
    val previewMode = LocalInspectionMode.current
    val context = LocalContext.current
    // remember keeps one CallbackManager across recompositions; registration and logIn must share
    // it for results to arrive.
    val callbackManager: CallbackManager = remember { CallbackManager.Factory.create() }
    // No login manager in inspection mode.
    val loginManager = if (!previewMode) LoginManager.getInstance() else null
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Remembered so the object registered in the effect stays the one that receives login results.
    val callback = remember {
        object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onSuccess(result.accessToken.token)
            }

            override fun onCancel() {
                logWarning("FacebookButtonV", "Facebook login cancelled")
                onFailure()
            }

            override fun onError(error: FacebookException) {
                logError("FacebookButtonV", "Facebook login failed", error)
                // Stored in state so the message Text below the button appears on recomposition; a
                // cancel leaves it unchanged.
                errorMessage = error.getLocalizedMessage()
                onFailure()
            }
        }
    }

    // Keyed on Unit, so it registers once on entering the composition and unregisters on leaving;
    // with a null loginManager both calls are skipped.
    DisposableEffect(Unit) {
        loginManager?.registerCallback(callbackManager, callback)
        onDispose { loginManager?.unregisterCallback(callbackManager) }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.SpacingFractions.space5),
    ) {
        // Requests only the email permission; in inspection mode loginManager is null, so a click
        // just calls onClick.
        SocialButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.c4s_sign_in_facebook),
            icon = FacebookButtonSingletons.icon,
            onClick = {
                onClick()
                loginManager?.logIn(context as ActivityResultRegistryOwner, callbackManager, listOf("email"))
            },
        )

        // Copied to a local val because the delegated state property can't be smart-cast to
        // non-null.
        val message = errorMessage
        if (message != null) {
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.cardSurface,
            )
        }
    }
}
