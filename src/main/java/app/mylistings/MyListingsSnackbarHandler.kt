package app.mylistings

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.sessionProvider
import app.listings.ListingsEvent
import app.messages.SnackbarMessage
import ch.bratator.android.ResourceIds2

/**
 * Listens for [ListingsEvent] (wait, dismiss the current snackbar,
 * then show a message) and [SnackbarMessage] (wait, then replace the
 * snackbar with a message), observing both on the source provided by
 * [sessionProvider].
 */
@Composable
fun MyListingsSnackbarHandler(snackbarHostState: SnackbarHostState) {
    val coroutineScope = sessionProvider.current
    val previousListingRemovedMsg = stringResource(ResourceIds2.MY_LISTINGS_PREVIOUS_LISTING_REMOVED_WILL_EXPIRE)

    // The Unit key starts collection once for the life of this composable and does not restart on
    // recomposition. Collection ends when it leaves the composition.
    LaunchedEffect(Unit) {
        coroutineScope.observeResult(ListingsEvent::class.java).collect(
            DismissSnackbarCollector(snackbarHostState, previousListingRemovedMsg)
        )
    }

    // This text is read during composition, so the effect below does not re-read it if the
    // configuration changes later.
    val genericSnackbarMessage = stringResource(ResourceIds2.MY_LISTINGS_GENERIC_SAVED)
    LaunchedEffect(Unit) {
        coroutineScope.observeResult(SnackbarMessage::class.java).collect(
            ShowSnackbarCollector(snackbarHostState, genericSnackbarMessage)
        )
    }
}
