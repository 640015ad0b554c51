package chats.compose

import androidx.compose.runtime.Composable
import app.webview.WebViewScreen
import ch.bratator.android.webview.BratatorWebView
import kotlinx.coroutines.flow.Flow

/**
 * The Chats tab: the website's messenger in the authenticated web view that the tab navigation
 * keeps alive across tab switches. Reselecting the tab is passed on as the web view's external
 * signal (back within the messenger, or a retry after an error).
 */
@Composable
fun ChatsScreen(webView: BratatorWebView, tabReselected: Flow<Unit>) {
    WebViewScreen(webView = webView, key = "chats", signals = tabReselected)
}
