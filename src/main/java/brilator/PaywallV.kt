/*
 * Shows the paywall page at url in a web view with caching turned off, so each visit loads the
 * page fresh. A Continue signal from the page calls onContinue, other signals are ignored, and
 * back calls onCancel.
 */
package brilator

import android.net.Uri
import android.webkit.WebSettings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.webview.WebViewEvent
import app.webview.WebViewScreen
import app.webview.rememberWebView

@Composable
fun PaywallV(
    url: Uri,
    onContinue: () -> Unit,
    onCancel: () -> Unit,
) {
    val webView = rememberWebView(url).apply { settings.cacheMode = WebSettings.LOAD_NO_CACHE }
    val root: (WebViewEvent) -> Unit = remember(onContinue) {
        { signal: WebViewEvent ->
            when (signal) {
                WebViewEvent.Continue -> onContinue()
                else -> {}
            }
        }
    }
    WebViewScreen(webView, "listing-wizard-paywall", onSignal = root, onBack = onCancel)
}
