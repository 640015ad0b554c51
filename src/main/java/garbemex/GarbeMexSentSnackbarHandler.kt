/*
 * Shows a confirmation snackbar each time a result of type Empty arrives from the session
 * listener. The effect is keyed on Unit, so it starts once when the composable enters composition
 * and collects until it leaves.
 */
package garbemex

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import app.feedback.Empty
import ch.bratator.android.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun GarbeMexSentSnackbarHandler(snackbarHostState: SnackbarHostState) {
    val navigationHelper = LocalSessionListener.current
    // The message is resolved here because stringResource may only be called during composition,
    // not inside the coroutine.
    val message = stringResource(R.string.feedbackSentMessage)

    LaunchedEffect(Unit) {
        navigationHelper.observeResult(Empty::class.java).collect {
            delay(500.milliseconds)
            // showSnackbar suspends until its snackbar is gone, so dismissing any visible one
            // first stops the new message from waiting in line behind it.
            snackbarHostState.currentSnackbarData?.dismiss()
            snackbarHostState.showSnackbar(message)
        }
    }
}
