/*
 * Hosts the app's web content in a WebView wired to a shared coroutine scope, and turns client
 * callbacks into flows that the UI collects. URLs from urlFlow are loaded one at a time, and each
 * loaded URL's origin is published on origin. Links the page cannot handle are sent to the in-app
 * navigator when they parse as deep links, and otherwise opened in another app. A JavaScript
 * bridge lets the page switch escape-key support on, and every page start switches it off again.
 */
package ch.bratator.android.webview

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.JavascriptInterface
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.compose.ui.res.stringResource
import androidx.core.net.toUri
import app.alert.InfoAlert
import app.core.DeepLinkParser
import app.core.BratatorUrlsHandler
import app.core.InfoAlertHelper
import app.core.logCriticalError
import app.core.logInfo
import app.core.logWarning
import app.core.reportCritical
import app.coroutines.awaitTrue
import app.coroutines.getBratatorOrigin
import app.coroutines.isBlankPage
import app.coroutines.loadUriOrBlank
import app.coroutines.openExternally
import dagger.hilt.android.EntryPointAccessors
import app.webview.BratatorWebChromeClient
import app.webview.BratatorWebViewClient
import ch.bratator.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import pagestate.LoadState.AUTHENTICATION_NEEDED
import pagestate.LoadState.NETWORK_ERROR
import pagestate.LoadState.UNKNOWN_ERROR
import pagestate.WebViewEvent
import pagestate.WebViewEvent.HISTORY_UPDATED
import pagestate.WebViewEvent.PAGE_STARTED
import pagestate.WebViewEvent.REFRESH_REQUESTED

/**
 * Builds and configures itself in init, so the constructor already starts collectors in the given
 * scope and begins loading initialUrl.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class BratatorWebView(
    context: Context,
    coroutineScope: CoroutineScope,
    initialUrl: Uri,
    urlFlow: Flow<Uri?> = emptyFlow(),
    checkAuth: Boolean = true,
) : WebView(context) {
    /**
     * Gets the navigator, deep-link parser and alert helper from the application's Hilt component,
     * because a View built by hand cannot use constructor injection.
     */
    private val dependencies = EntryPointAccessors.fromApplication(context, Dependencies::class.java)
    private val navigator = dependencies.navigator
    private val urlResolver = dependencies.urlResolver
    private val dialogs = dependencies.dialogs
    private val chromeClient = BratatorWebChromeClient(context, coroutineScope)
    private val webClient = BratatorWebViewClient(context, coroutineScope)
    /**
     * Only handleEvent writes this, setting it true on PAGE_STARTED, and nothing in this class
     * sets it back to false.
     */
    private val pageLoading = MutableStateFlow(false)

    private val canGoBackInHistoryFlow = MutableStateFlow(false)
    private val canUseEscapeFlow = MutableStateFlow(false)

    val filePickerIntents = chromeClient.intentFlow
    val signals = webClient.signalFlow
    val state = webClient.loadingStateFlow
    val events = webClient.eventFlow
    val canGoBackInHistory = canGoBackInHistoryFlow.asStateFlow()
    val canUseEscape = canUseEscapeFlow.asStateFlow()
    val confirmationRequest = chromeClient.dialogFlow

    /**
     * The buffered channel keeps origins until a collector of origin reads them, and each origin
     * goes to only one collector.
     */
    private val urlChannel = Channel<String>(Channel.BUFFERED)
    val origin = urlChannel.receiveAsFlow()

    init {
        // JavaScript and DOM storage are on because the page calls the bridge added below and
        // relies on web storage.
        settings.run {
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
            javaScriptEnabled = true
            // Lets the page open new windows, which WebView then routes to the chrome client.
            setSupportMultipleWindows(true)
            userAgentString += " BratatorMobileAndroid/4.25.6.10164"
        }

        super.setLayerType(LAYER_TYPE_HARDWARE, null)
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        webChromeClient = chromeClient
        webViewClient = webClient

        // Handles URLs from urlFlow one after another, so a new URL is not taken until the
        // previous one has finished its history step.
        coroutineScope.launch {
            urlFlow.collect { uri ->
                awaitTrue(pageLoading)
                // Read before loading, because afterwards the WebView no longer shows the blank
                // page.
                val shouldResetHistory = isBlankPage()
                loadUriOrBlank(uri)

                // Sent from a separate coroutine so that a full channel suspends only that send,
                // not this collector.
                uri
                    ?.getBratatorOrigin()
                    ?.let { coroutineScope.launch { urlChannel.send(it) } }

                // After the first real page replaces a blank one, history is cleared so that Back
                // cannot return to the blank page. If no HISTORY_UPDATED event comes within 5
                // seconds, withTimeoutOrNull returns null and history is cleared anyway.
                if (shouldResetHistory) {
                    withTimeoutOrNull(5.seconds) {
                        webClient.eventFlow.first { it == HISTORY_UPDATED }
                    }

                    clearHistory()
                }
            }
        }

        // When checkAuth is true, an AUTHENTICATION_NEEDED state drops the current page by loading
        // a null URI.
        if (checkAuth) {
            coroutineScope.launch {
                webClient.loadingStateFlow.collect { loadState ->
                    if (loadState == AUTHENTICATION_NEEDED) {
                        loadUriOrBlank(null)
                    }
                }
            }
        }

        coroutineScope.launch {
            webClient.eventFlow.collect { event -> handleEvent(event) }
        }

        // The chrome client and the web client each hand over URLs the WebView should not open
        // itself, and both go through the same routing.
        coroutineScope.launch {
            chromeClient.uriFlow.collect { handleWebViewExternalUrl(it) }
        }

        coroutineScope.launch {
            webClient.uriFlow.collect { handleWebViewExternalUrl(it) }
        }

        addJsBridge()
        loadUriOrBlank(initialUrl)
    }

    fun sendEscapeKey() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE))
    }

    /**
     * Deletes web storage for all origins, the disk cache and saved form and SSL data. It then
     * reloads the current page, if there is one, marking the client as loading first. If url is
     * null, it only clears.
     */
    fun resetWebView() {
        WebStorage.getInstance().deleteAllData()
        clearCache(true)
        clearFormData()
        clearSslPreferences()
        url?.let {
            webClient.markLoading()
            loadUrl(it)
        }
    }

    fun handleFilePickerResult(result: ActivityResult) =
        chromeClient.onFileChooserResult(result)

    /**
     * Does nothing unless the last load ended in a network or unknown error.
     */
    fun retryAfterError() {
        if (state.value in listOf(NETWORK_ERROR, UNKNOWN_ERROR)) {
            resetWebView()
        }
    }

    private fun handleEvent(event: WebViewEvent) {
        when (event) {
            // Reads canGoBack only after history changes, so the exposed flow matches what the
            // WebView reports at that time.
            HISTORY_UPDATED -> canGoBackInHistoryFlow.value = canGoBack()
            PAGE_STARTED -> {
                pageLoading.value = true

                // Escape support is reset on every new page; the page turns it on again through the JS bridge.
                canUseEscapeFlow.value = false
            }

            // Reloads the current URL. With no page loaded, url is null and nothing happens.
            REFRESH_REQUESTED -> url?.let(::loadUrl)
            else -> Unit
        }
    }

    private fun handleWebViewExternalUrl(uri: Uri) {
        // Inside run, this is the link and url is the page currently shown, so the parser gets
        // both. A null result means the link is not a deep link.
        val urlResult = uri.run { urlResolver.parseDeepLink(this, url?.toUri()) }

        if (urlResult != null) {
            navigator.handle(urlResult)
        } else {
            openExternalUrl(uri)
        }
    }

    /**
     * Both caught failures show the same alert. A missing handler app is only logged as a warning,
     * but a SecurityException is reported as critical.
     */
    private fun openExternalUrl(uri: Uri) {
        try {
            context.run { uri.openExternally(context) }
        } catch (e: ActivityNotFoundException) {
            showExternalUrlError()
            logWarning(TAG, "Activity not found to handle url", e, mapOf("url" to uri))
        } catch (e: SecurityException) {
            showExternalUrlError()
            reportCritical(TAG, "Activity failed to handle url", e, mapOf("url" to uri))
        }
    }

    /**
     * Scripts reach this object through the window property named INTERFACE_NAME. WebView calls
     * bridge methods on its own background thread, not the main thread.
     */
    private fun addJsBridge() {
        addJavascriptInterface(
            object : WebViewJsInterface {
                @JavascriptInterface
                override fun setEscapeKeySupport(enabled: Boolean) {
                    // Exceptions are caught here so that nothing thrown on the bridge thread
                    // reaches the page.
                    try {
                        logInfo(TAG, "ESC key support ${if (enabled) "enabled" else "disabled"} in web view")
                        canUseEscapeFlow.value = enabled
                    } catch (e: Exception) {
                        logCriticalError(TAG, "Unexpected error on webview bridge", e)
                    }
                }
            },
            INTERFACE_NAME
        )
    }

    /**
     * The alert has only a title, taken from a string resource when it is shown.
     */
    private fun showExternalUrlError() {
        dialogs.showAlert(
            InfoAlert(
                titleProvider = { stringResource(R.string.external_url_error_text) },
            )
        )
    }

    /**
     * Lists the objects taken from the application component at construction.
     */
    interface Dependencies {
        val navigator: BratatorUrlsHandler
        val urlResolver: DeepLinkParser
        val dialogs: InfoAlertHelper
    }

    companion object {
        private const val TAG = "BratatorWebView"
        /**
         * The same string as TAG, used here as the JavaScript-side name of the bridge.
         */
        private const val INTERFACE_NAME = "BratatorWebView"
    }
}
