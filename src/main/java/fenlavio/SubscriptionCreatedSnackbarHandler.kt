/*
 * Shows a snackbar each time a SubscriptionEvent result is observed, with an action that opens the
 * subscriptions screen.
 */
package fenlavio

import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.coroutines.LocalSessionListener
import app.navigation.SubscriptionsNavigationRequest
import ch.bratator.android.R
import subscription.events.SubscriptionEvent
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun SubscriptionCreatedSnackbarHandler(snackbarHostState: SnackbarHostState) {
    val navigationHelper = LocalSessionListener.current
    val message = stringResource(R.string.subscription_created)
    val actionLabel = stringResource(R.string.subscriptions)
    // Keyed on Unit, the collection starts once on entering composition and keeps running until
    // this composable leaves it.
    LaunchedEffect(Unit) {
        navigationHelper.observeResult(SubscriptionEvent::class.java)
            .collect {
                delay(500.milliseconds)
                // Any snackbar still showing is dismissed first, so the new message does not wait
                // behind it.
                snackbarHostState.currentSnackbarData?.dismiss()
                val result = snackbarHostState.showSnackbar(message, actionLabel)
                // Only tapping the action navigates; a dismissal does nothing.
                if (result == SnackbarResult.ActionPerformed) {
                    navigationHelper.sendRequest(SubscriptionsNavigationRequest)
                }
            }
    }
}
