/*
 * Shows a web page filling the screen, with an optional top bar for closing and reloading. A Hilt
 * view model is fetched for each URL and keeps the web view between recompositions. The web view
 * comes back from that view model when it was built with the same context. Otherwise a new one is
 * created on the view model's coroutine scope and handed back to the view model for later reuse.
 */
package app.webview

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.compose.foundation.layout.navigationBarsPadding
import ch.bratator.android.webview.BratatorWebView
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.LocalSessionListener
import app.modifiers.screenModifier

@Composable
fun GenericWebViewScreenV(url: Uri, canUseEscape: Boolean = false) {
    val urlString = url.toString()
    val context = LocalContext.current
    val navigationHelper = LocalSessionListener.current

    // The key joins the class name, or "_" when that is null, with the URL string, so each URL
    // gets its own view model and its own retained web view.
    val viewModel = hiltViewModel<WebViewViewModel>(key = "${WebViewViewModel::class.java.canonicalName ?: "_"}_$urlString")

    if (viewModel is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, viewModel)
        }
    }

    // Keyed on url, so a new URL rebuilds the view. getWebView returns null if nothing is retained
    // or the retained view has a different context, and only then is a new view created and
    // retained.
    val view = remember(url) {
        viewModel.getWebView(context) ?: BratatorWebView(context = context, coroutineScope = viewModel.viewModelScope, initialUrl = url).also {
            viewModel.retainWebView(it)
        }
    }

    val modifier = Modifier.navigationBarsPadding().screenModifier().fillMaxSize()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (canUseEscape) {
            WebViewTopBar(
                webView = view,
                onCloseClicked = {
                    navigationHelper.popBackStack()
                },
                onRefresh = {
                    view.resetWebView()
                },
            )
        }

        // With the top bar shown, weight(1f) gives the web content the height left below the bar;
        // without it the content fills the whole column.
        WebViewScreen(
            view,
            urlString,
            if (canUseEscape) Modifier.weight(1f) else Modifier.fillMaxSize()
        )
    }
}
