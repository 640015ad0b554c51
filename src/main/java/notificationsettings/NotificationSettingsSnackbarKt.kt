/*
 * Shows a snackbar when notification settings are saved. The composable collects saved-settings
 * results from the session listener and, after a short pause, replaces any snackbar on screen with
 * one fixed message.
 */
package notificationsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import app.coroutines.replaceSnackbar
import ch.bratator.android.R
import results.NotificationSettingsSavedResult
import kotlinx.coroutines.delay
import androidx.compose.material.SnackbarHostState
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun NotificationSettingsUpdatedSnackbarHandler(snackbarHostState: SnackbarHostState) {
    val navigationHelper = LocalSessionListener.current
    val message = stringResource(R.string.notifications_snackbar_update_settings)
    // Keyed on Unit, so collection starts once on first composition and is cancelled when the
    // composable leaves.
    LaunchedEffect(Unit) {
        navigationHelper.observeResult(NotificationSettingsSavedResult::class.java).collect {
            delay(500.milliseconds)

            snackbarHostState.replaceSnackbar(message)
        }
    }
}
