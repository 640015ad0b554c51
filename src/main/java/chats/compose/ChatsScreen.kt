/*
 * Shows the Chats tab's web view by passing the view and its reselect flow through a composition
 * local rather than through parameters. The scaffold draws a fixed content lambda held in
 * ChatsScreenSingletons, so that lambda cannot capture per-call values. ChatsContent reads the
 * pair back and hands it to WebViewScreen.
 */
package chats.compose

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import app.webview.WebViewScreen
import ch.bratator.android.webview.BratatorWebView
import kotlinx.coroutines.flow.Flow

/** The tab's web view and its reselect signals, handed to [ChatsContent] inside the screen's scaffold. */
private val LocalChatsWebView = staticCompositionLocalOf<Pair<BratatorWebView, Flow<Unit>>> {
    // Reading the local outside ChatsScreen's provider throws, since there is no sensible default
    // web view to fall back on.
    error("ChatsContent outside ChatsScreen")
}

/**
 * The Chats tab: the website's messenger in the authenticated web view that the tab navigation
 * keeps alive across tab switches, drawn by [ChatsScreenSingletons]' scaffold content.
 */
@Composable
fun ChatsScreen(webView: BratatorWebView, tabReselected: Flow<Unit>) {
    CompositionLocalProvider(LocalChatsWebView provides (webView to tabReselected)) {
        Scaffold(content = ChatsScreenSingletons.contentLambda)
    }
}

/**
 * The messenger page. Reselecting the tab is passed on as the web view's external signal (back
 * within the messenger, or a retry after an error).
 */
@Composable
fun ChatsContent() {
    val (webView, tabReselected) = LocalChatsWebView.current
    WebViewScreen(webView = webView, key = "chats", signals = tabReselected)
}
