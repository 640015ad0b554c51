/*
 * Shows a web page for the given Uri full-screen below the status bar, and asks for confirmation
 * before leaving it. The WebView comes from rememberWebView and is handed to WebViewScreen. That
 * screen's back callback only sets showExitDialog to true. Leaving happens only when the dialog's
 * confirm button pops the back stack through the NavigationHelper taken from LocalSessionListener.
 * The dialog flag is remembered Compose state, so changing it recomposes the Box and adds or
 * removes the AlertDialog.
 */
package app.applicationform

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens
import app.core.NavigationHelper
import app.coroutines.LocalSessionListener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import androidx.compose.foundation.background
import app.core.ScreenColors
import app.ui.components.ConfirmButton
import app.ui.components.DismissButton
import app.webview.WebViewScreen
import app.webview.rememberWebView
import ch.bratator.android.R
import ch.bratator.android.webview.BratatorWebView

@Composable
fun ApplicationFormV(url: Uri) {
    val navigationHelper: NavigationHelper = LocalSessionListener.current
    val view: BratatorWebView = rememberWebView(url)
    // Held with remember rather than rememberSaveable, so if the activity is recreated the flag
    // starts false again and any open dialog is gone.
    val showExitDialog: MutableState<Boolean> = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .background(ScreenColors.background)
            .statusBarsIgnoringVisibilityPadding()
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Back is intercepted here. Pressing it never leaves the screen directly; it only opens
        // the exit dialog.
        WebViewScreen(
            webView = view,
            key = "application-form",
            onBack = {
                showExitDialog.value = true
            }
        )

        if (showExitDialog.value) {
            // Tapping outside the dialog or pressing back while it is open only closes it. The
            // confirm button is the only way out of the screen.
            AlertDialog(
                onDismissRequest = {
                    showExitDialog.value = false
                },
                confirmButton = {
                    ConfirmButton(
                        text = stringResource(R.string.exit_dialog_confirm)
                    ) {
                        // The flag is cleared before navigating, so the dialog is not still marked
                        // open if this composable stays in composition.
                        showExitDialog.value = false
                        navigationHelper.popBackStack()
                    }
                },
                modifier = Modifier.padding(
                    Dimens.space16
                ),
                dismissButton = {
                    DismissButton(
                        text = stringResource(R.string.exit_dialog_dismiss)
                    ) {
                        // Cancelling only hides the dialog, and the web page stays as it was.
                        showExitDialog.value = false
                    }
                },
                title = {
                    Text(
                        text = stringResource(R.string.exit_dialog_title)
                    )
                },
                text = {
                    Text(
                        text = stringResource(R.string.exit_dialog_message)
                    )
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                )
            )
        }
    }
}
