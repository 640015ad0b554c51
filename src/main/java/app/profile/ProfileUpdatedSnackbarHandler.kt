package app.profile

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import app.coroutines.replaceSnackbar
import app.events.ProfileUpdatedEvent
import ch.bratator.android.R
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/** Allows other screens to display a snackbar when the profile update is successful */
@Composable
fun ProfileUpdatedSnackbarHandler(snackbarHostState: SnackbarHostState) {
    val navigationHelper = LocalSessionListener.current
    val snackBarProfileUpdated =
        stringResource(R.string.profileUpdatedMessage)
    // Keyed on Unit so the collector starts once and survives recomposition.
    LaunchedEffect(Unit) {
        // Each ProfileUpdatedEvent replaces any current snackbar with the profile-updated message.
        navigationHelper.observeResult(ProfileUpdatedEvent::class.java).collect {
            // Show the snackbar after a short delay
            delay(500.milliseconds)
            snackbarHostState.replaceSnackbar(snackBarProfileUpdated)
        }
    }
}
