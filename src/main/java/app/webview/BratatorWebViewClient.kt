/*
 * Drives a WebView for the app's own site and turns its callbacks into observable state and
 * events. Page start and finish callbacks move loadingStateFlow between LOADING and LOADED, while
 * error callbacks set error states and, for host lookup or connect failures, schedule retries that
 * surface as REFRESH_REQUESTED on eventFlow. shouldOverrideUrlLoading routes each URL in a fixed
 * order: browser-open and foreign links go to uriFlow, signals and documents go to signalFlow,
 * deep links go to the native navigator, and the rest load in the WebView. suppressNextStart,
 * retryCount and lastLoadTime are shared between the error and page callbacks, so callback order
 * matters.
 */
package app.webview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import app.core.BaseUrlProvider
import app.core.ClockSource
import app.core.DeepLinkParser
import app.core.BratatorUrlsHandler
import app.core.NavigationResultHost
import app.core.backoffDelay
import app.core.logError
import app.core.logInfo
import app.core.logWarning
import app.coroutines.isSelfUrl
import app.coroutines.parseOpenBrowserLink
import app.coroutines.pathEndsWith
import app.repository.AuthUserRepository
import ch.bratator.android.data.RepositoryException
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pagestate.LoadState
import pagestate.WebViewEvent
import kotlin.time.Duration.Companion.seconds

class BratatorWebViewClient(context: Context, private val coroutineScope: CoroutineScope) :
    WebViewClient() {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WebViewDependencies {
        val navigator: BratatorUrlsHandler
        val urlResolver: DeepLinkParser
        val syncManager: NavigationResultHost
        val userRepository: AuthUserRepository
        val signalParser: UrlRouter
    }

    private val dependencies = EntryPointAccessors.fromApplication(context, WebViewDependencies::class.java)
    private val navigator = dependencies.navigator
    private val urlRouter = dependencies.urlResolver
    private val signalParser = dependencies.signalParser
    private val userRepository = dependencies.userRepository
    private val syncManager = dependencies.syncManager

    /**
     * Starts as LOADING; onPageFinished turns LOADING into LOADED, error callbacks overwrite it,
     * and onPageStarted returns any non-LOADED state to LOADING.
     */
    private val _loadingState = MutableStateFlow(LoadState.LOADING)
    /**
     * Start of the current load attempt, set by markLoading and onPageStarted; retries are only
     * scheduled while lastLoadTimeDelta has not elapsed since it.
     */
    private var lastLoadTime = ClockSource.epoch

    // Signal when the WebView triggers NavigationSignal
    private val _signalFlow = MutableSharedFlow<app.webview.WebViewEvent>()
    /**
     * Set by onReceivedError so that the callbacks following a failed load neither restart the
     * retry window nor mark the error page LOADED; cleared by the next onPageStarted.
     */
    private var suppressNextStart = false
    val signalFlow = _signalFlow.asSharedFlow()

    // Events about page loading, history updates and refresh requests
    private val _eventFlow = MutableSharedFlow<WebViewEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    // Uris to open outside of the WebView (downloads and external links)
    private val _uriFlow = MutableSharedFlow<Uri>()
    val uriFlow = _uriFlow.asSharedFlow()

    val loadingStateFlow = _loadingState.asStateFlow()

    private var retryJob: Job? = null
    /**
     * Retries made in the current cycle; reset after a page finishes without error or when
     * retrying gives up.
     */
    private var retryCount = 0

    companion object {
        /**
         * Computed once per process from the base URL; only main-frame errors on this host change
         * the loading state.
         */
        private val webViewHost = BaseUrlProvider.getBaseUrl().toUri().host
        private val lastLoadTimeDelta = 10.seconds
    }

    /**
     * Runs in the background so the error callback returns at once; a RepositoryException is only
     * logged and the state stays AUTHENTICATION_NEEDED.
     */
    private fun checkAuthSession() {
        coroutineScope.launch {
            try {
                logInfo(
                    "BratatorWebViewClient",
                    "Fetching user to check if auth session is still valid"
                )
                userRepository.fetch()
            } catch (ex: RepositoryException) {
                logWarning("BratatorWebViewClient", "Failed to update auth user", ex)
            }
        }
    }

    /**
     * A MutableSharedFlow without replay or buffer suspends emit until collectors take the value
     * and drops it when none collect, so emitting happens in a coroutine instead of inside the
     * callback.
     */
    private fun emitEvent(event: WebViewEvent) {
        coroutineScope.launch { _eventFlow.emit(event) }
    }

    private fun isDocumentUri(uri: Uri): Boolean =
        uri.pathEndsWith(".pdf") || uri.pathEndsWith(".xlsx")

    /**
     * A null request or host yields false, as do subresource requests and main-frame requests to
     * any other host.
     */
    private fun isMainFrameHost(request: WebResourceRequest?): Boolean {
        val requestUri = request?.url
        return request?.isForMainFrame != false &&
                requestUri?.host?.equals(webViewHost, ignoreCase = true) ?: false
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        emitEvent(WebViewEvent.HISTORY_UPDATED)
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * Opens a fresh retry window before a load requested from outside, such as a user reload.
     */
    fun markLoading() {
        lastLoadTime = ClockSource.now()
        _loadingState.value = LoadState.LOADING
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!suppressNextStart) {
            retryCount = 0
            suppressNextStart = false
            // Only LOADING becomes LOADED, so an error state set during this load survives the
            // finish.
            _loadingState.update { if (it == LoadState.LOADING) LoadState.LOADED else it }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        emitEvent(WebViewEvent.PAGE_STARTED)
        // A start following an error keeps the original lastLoadTime, so the ten-second window
        // spans the whole retry cycle rather than each attempt.
        if (!suppressNextStart) {
            lastLoadTime = ClockSource.now()
        }
        suppressNextStart = false

        _loadingState.update { if (it == LoadState.LOADED) it else LoadState.LOADING }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Subresource and third-party failures leave the state untouched.
        if (!isMainFrameHost(request)) return

        // Connection, I/O and timeout errors are expected network failures and are not reported
        if (error == null || error.errorCode !in setOf(
                WebViewClient.ERROR_CONNECT,
                WebViewClient.ERROR_IO,
                WebViewClient.ERROR_TIMEOUT
            )
        ) {
            logWarning(
                "BratatorWebViewClient", "Webview error", data = mapOf(
                    "errorCode" to error?.errorCode,
                    "errorDescription" to error?.description?.toString(),
                    "requestUrl" to request?.url?.toString(),
                    "requestMethod" to request?.method,
                    "requestForMainFrame" to request?.isForMainFrame,
                ))
        }

        suppressNextStart = true
        val errorCode = error?.errorCode
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
            // Example: a connect failure within ten seconds of loading retries after
            // backoffDelay(0) and raises retryCount to 1; once three retries have run, retryCount
            // is 3, so the next failure sets NETWORK_ERROR and resets the count.
            if (retryCount < 3 && !lastLoadTime.hasElapsed(lastLoadTimeDelta)) {
                _loadingState.value = LoadState.LOADING
                // Cancelling the pending job keeps two quick failures from scheduling two
                // refreshes.
                retryJob?.cancel()
                retryJob = coroutineScope.launch {
                    val delay = backoffDelay(retryCount)
                    delay(delay)
                    // Counted only after the delay, so a cancelled retry does not use up an
                    // attempt.
                    retryCount++
                    emitEvent(WebViewEvent.REFRESH_REQUESTED)
                }
            } else {
                // Stop retrying, but restart the retry cycle after the next reload request
                _loadingState.value = LoadState.NETWORK_ERROR
                retryCount = 0
            }
        } else {
            // Any other error code, including a null error, is reported as unknown and never
            // retried.
            _loadingState.value = LoadState.UNKNOWN_ERROR
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (!isMainFrameHost(request)) return // Do not handle errors from 3rd party domains

        // A 403 on the app host sets AUTHENTICATION_NEEDED and refetches the user to check the
        // session.
        if (errorResponse.statusCode == 403) {
            logInfo("BratatorWebViewClient", "Authentication needed")
            _loadingState.value = LoadState.AUTHENTICATION_NEEDED
            checkAuthSession()
        } else if (request?.isForMainFrame == true) {
            logWarning(
                "BratatorWebViewClient",
                "Webview HTTP error",
                data = mapOf("statusCode" to errorResponse.statusCode)
            )
            _loadingState.value = LoadState.UNKNOWN_ERROR
        }
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        super.onReceivedSslError(view, handler, error)
        _loadingState.value = LoadState.UNKNOWN_ERROR
        logWarning(
            "BratatorWebViewClient",
            "Webview SSL error",
            data = mapOf("primaryError" to error?.primaryError)
        )
        // Cancelling makes the WebView abort the request instead of proceeding past the
        // certificate error.
        handler?.cancel()
    }

    /**
     * Returning true stops the WebView from loading the URL; checks run in order and the first
     * match wins, so a URL that is both a signal and a deep link is handled as a signal.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        val url = request?.url ?: return false

        logInfo("BratatorWebViewClient", "Received URL: $url")

        // First check if the URL is a special download URL
        val downloadUri = url.parseOpenBrowserLink()
        if (downloadUri != null) {
            coroutineScope.launch {
                _uriFlow.emit(downloadUri)
            }
            return true  // We've handled the URL
        }

        // Then check if the URL is a signal from the WebView
        val webViewSignal = signalParser.parse(url)
        if (webViewSignal != null) {
            // OpenUrl signals are logged and not emitted, but the URL is still consumed.
            if (webViewSignal is app.webview.WebViewEvent.OpenUrl)
                logError(
                    "BratatorWebViewClient",
                    "Unknown Web view signal received",
                    data = mapOf("signal" to webViewSignal.url)
                )
            else {
                // Launch a coroutine to handle this event
                coroutineScope.launch {
                    _signalFlow.emit(webViewSignal)
                }
            }
            // We've handled the event, so prevent the webView from trying to load it
            return true
        }

        // Handle Native navigation if the URL matches certain patterns
        val currentUri = view.url?.toUri()
        val resolvedRoute = urlRouter.parseDeepLink(url, currentUri)
        if (resolvedRoute != null) {
            // When a deep link arrives as a redirect while the load is still LOADING, navigateBack
            // runs before the route is handled; direct link taps skip it.
            if (request.isRedirect && _loadingState.value == LoadState.LOADING) {
                syncManager.navigateBack()
            }
            navigator.handle(resolvedRoute)
            return true
        }

        // Intercept other links that not belong to Bratator
        if (!url.isSelfUrl()) {
            coroutineScope.launch {
                _uriFlow.emit(url)
            }
            return true
        }

        // Check if it's a PDF or XLSX document and an AlertDialog needs to be opened
        if (this@BratatorWebViewClient.isDocumentUri(url)) {
            coroutineScope.launch {
                // Send an OpenAttachment signal to show the AlertDialog
                _signalFlow.emit(app.webview.WebViewEvent.OpenAttachment(url))
            }
            return true
        }

        // Only same-site, non-document URLs matching nothing above load inside the WebView.
        return false
    }
}
