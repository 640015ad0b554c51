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
import c0.s0_2
import ch.bratator.android.webview.BratatorWebView
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.getSessionProvider
import app.coroutines.screenModifier

@Composable
fun GenericWebViewScreenV(url: Uri, canUseEscape: Boolean = false) {
    val urlString = url.toString()
    val context = LocalContext.current
    val navigationHelper = getSessionProvider().current

    // The key includes the URL, so each URL gets its own view model and retained web view; the
    // same URL shares one.
    val viewModel = hiltViewModel<WebViewViewModel>(key = "${WebViewViewModel::class.java.canonicalName ?: "_"}_$urlString")

    if (viewModel is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, viewModel)
        }
    }

    // Keyed on url, so recomposition reuses the view; a new URL looks up or builds a fresh one.
    val view = remember(url) {
        // Reuse the retained view when it belongs to this context; otherwise build one tied to the
        // view model scope and retain it for the next lookup.
        viewModel.getWebView(context) ?: BratatorWebView(context = context, scope = viewModel.viewModelScope, url = url).also {
            viewModel.retainWebView(it)
        }
    }

    val modifier = s0_2.a(Modifier).screenModifier().fillMaxSize()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (canUseEscape) {
            WebViewTopBar(
                webView = view,
                onClose = {
                    navigationHelper.popBackStack()
                },
                onRefresh = {
                    view.fullRefresh()
                },
            )
        }

        WebViewScreen(
            view,
            urlString,
            if (canUseEscape) Modifier.weight(1f) else Modifier.fillMaxSize()
        )
    }
}
