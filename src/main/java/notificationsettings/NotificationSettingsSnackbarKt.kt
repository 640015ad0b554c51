package notificationsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalNavigationHelper
import app.coroutines.replaceSnackbar
import ch.bratator.android.ResourceIds
import events.UpdateEvent
import kotlinx.coroutines.delay
import o0.r2_2
import kotlin.time.Duration.Companion.milliseconds

/**
 * Each UpdateEvent result waits 500 ms, then replaces the current snackbar with the resolved
 * message.
 */
@Composable
fun NotificationSettingsUpdatedSnackbarHandler(snackbarHostState: r2_2) {
    val navigationHelper = LocalNavigationHelper.current
    val message = stringResource(ResourceIds.NOTIFICATIONS_SNACKBAR_UPDATE_SETTINGS)
    // Keyed on Unit, so the collector starts once while this composable stays in composition and
    // is cancelled when it leaves.
    LaunchedEffect(Unit) {
        navigationHelper.observeResult<UpdateEvent>().collect {
            delay(500.milliseconds)

            snackbarHostState.replaceSnackbar(message)
        }
    }
}
