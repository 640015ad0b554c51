/*
 * Shows a survey page in a web view and replaces it with a confirmation screen once the page sends
 * Continue. TordaTiaV keeps a remembered submitted flag. The web view callback records a
 * completion event and sets that flag, so the next composition renders TordaTiaSubmittedV. That
 * screen's close button pops the session back stack.
 */
package app.tordatia

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.coroutines.LocalSessionListener
import app.coroutines.LocalTrackingListener
import app.core.AppColors
import analytics.events.TordaTiaScope
import app.webview.WebViewEvent
import app.webview.WebViewScreen
import app.webview.rememberWebView
import app.ui.components.InfoScreenLayout
import app.ui.components.PrimaryButton
import ch.bratator.android.R

/**
 * Full-screen confirmation showing the check graphic, the submitted title and text, and a single
 * close button that calls onDismiss. The default onDismiss does nothing.
 */
@Composable
private fun TordaTiaSubmittedV(onDismiss: () -> Unit = {}) {
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.surfaceDark)
                .padding(paddingValues),
            contentAlignment = Alignment.Center,
        ) {
            InfoScreenLayout(
                topContent = TordaTiaComposables.content,
                title = stringResource(R.string.viewing_survey_submitted_title),
                text = stringResource(R.string.viewing_survey_submitted_subtext),
                buttons = {
                    PrimaryButton(
                        text = stringResource(R.string.action_close),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onDismiss,
                    )
                },
            )
        }
    }
}

@Composable
fun TordaTiaV(url: Uri) {
    val session = LocalSessionListener.current
    val tracking = LocalTrackingListener.current
    val webView = rememberWebView(url)
    // Uses remember, not rememberSaveable, so the flag resets to false if this composable leaves
    // composition or the configuration changes.
    val (isSubmitted, setSubmitted) = remember { mutableStateOf(false) }

    if (isSubmitted) {
        // Closing calls popBackStack instead of clearing isSubmitted, so this screen never leads
        // back to the survey page.
        TordaTiaSubmittedV(onDismiss = { session.popBackStack() })
    } else {
        // imePadding keeps the web content above the on-screen keyboard while the survey is filled
        // in.
        Box(
            modifier = Modifier
                .imePadding()
                .statusBarsIgnoringVisibilityPadding()
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Only a Continue signal counts as submission; every other web view signal is ignored
            // here.
            WebViewScreen(webView, "viewing-survey", onSignal = { signal ->
                if (signal is WebViewEvent.Continue) {
                    // Tracking runs before the state change, and a Continue that repeats before
                    // recomposition is tracked each time.
                    tracking.track(TordaTiaScope.CompletedEvent)
                    // Causes recomposition into the confirmation branch, which removes
                    // WebViewScreen from composition.
                    setSubmitted(true)
                }
            })
        }
    }
}
