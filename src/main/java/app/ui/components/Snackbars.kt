/*
 * Styles the app's snackbars and supplies a host factory for screens. appSnackbarHost returns a
 * lambda that, when enabled, watches the connection state from LocalAppState and shows an ongoing
 * message through the given SnackbarHostState. The lambda then renders any extra content and an
 * AppSnackbarHost, which draws each snackbar through SnackbarContent.instance. appSnackbar maps a
 * message, an optional action label and a dismiss flag onto the private AppSnackbar layout.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens.SpacingFractions
import app.core.AppColors
import app.coroutines.debounceIf
import app.coroutines.LocalAppState
import app.coroutines.showOngoingSnackbar
import ch.bratator.android.R
import kotlin.time.Duration.Companion.seconds

@Composable
private fun AppSnackbar(
    message: String,
    actionLabel: String? = null,
    action: () -> Unit = {},
    showIcon: Boolean = false,
) {
    // When there is no label, the action slot gets null, so Snackbar lays out the message without
    // a button.
    Snackbar(
        modifier = Modifier.padding(12.dp),
        action = if (actionLabel != null) {
            {
                TextButton(
                    onClick = action,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = AppColors.primaryContainer,
                    ),
                ) {
                    Text(actionLabel)
                }
            }
        } else {
            null
        },
        backgroundColor = AppColors.thumbFill,
        contentColor = AppColors.toggleOnFill,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(SpacingFractions.space7_5)
        ) {
            if (showIcon) {
                // The icon is decorative, so it has no content description.
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppColors.cardSurface
                )
            }
            Text(message)
        }
    }
}

/**
 * Returns a lambda rather than drawing directly, so a caller can pass it to a slot that supplies
 * the SnackbarHostState. With enabled false, no connection state is observed, but the content and
 * the host are still drawn.
 */
@Composable
fun appSnackbarHost(
    enabled: Boolean = true,
    content: (@Composable (SnackbarHostState) -> Unit)? = null
): @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
    if (enabled) {
        // The flow goes through debounceIf with a one-second window and a predicate that holds for
        // false values. Because initialValue is false, the first composition already runs the
        // effect below with false, before any connection value arrives.
        val noWebview by LocalAppState.current.observeConnected()
            .debounceIf(1.seconds) { !it }
            .collectAsStateWithLifecycle(initialValue = false)

        val snackBarMessage = stringResource(R.string.snackbar_message)
        // The message is shown while the collected state is false
        LaunchedEffect(noWebview) {
            if (!noWebview) {
                snackbarHostState.showOngoingSnackbar(snackBarMessage)
            }
        }
    }
    content?.invoke(snackbarHostState)
    DisposableEffect(Unit) {
        // Dismisses whatever snackbar is current when this host leaves composition, so that
        // message does not stay pending in the passed-in state.
        onDispose { snackbarHostState.currentSnackbarData?.dismiss() }
    }
    AppSnackbarHost(snackbarHostState)
}

@Composable
private fun AppSnackbarHost(hostState: SnackbarHostState) {
    SnackbarHost(
        hostState = hostState,
        snackbar = SnackbarContent.instance,
    )
}

/**
 * The snackbar [SnackbarContent] draws; a keyed snackbar with no action of its own gets a dismiss
 * button, which ends it as an action does.
 */
@Composable
fun appSnackbar(
    message: String,
    actionLabel: String?,
    onAction: () -> Unit,
    withDismissAction: Boolean,
) = AppSnackbar(message, actionLabel ?: stringResource(R.string.dismiss).takeIf { withDismissAction }, onAction)
