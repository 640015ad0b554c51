/*
 * Hosts a BratatorWebView inside Compose and wires its flows to the app. WebViewScreen decides
 * between a no-internet screen and a Scaffold around WebV, driven by the load states that WebV
 * reports through onState. WebV binds a view model chosen by key, routes back presses and web-view
 * signals to history, navigation or the caller, and draws content for each LoadState.
 * rememberWebView creates the view once and ties it to the composition's coroutine scope. The view
 * is built outside WebV and passed in, so the same instance survives WebV leaving and re-entering
 * composition.
 */
package app.webview

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.navigation.GarnoVioDestination
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.Dimens
import app.common.LifeCycleAwareViewModel
import app.common.ViewModelStartedLauncher
import app.coroutines.LocalAppState
import app.coroutines.LocalSessionListener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.documents.DocumentDownloaderV
import app.core.ThemeColors
import app.core.ScreenColors
import app.ui.components.ConfirmDialogV
import app.ui.components.PrimaryButton
import app.ui.components.NoInternetErrorScreen
import app.ui.components.appSnackbarHost
import ch.bratator.android.R
import ch.bratator.android.webview.BratatorWebView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import pagestate.PageRefreshEvent
import pagestate.LoadState

/**
 * Full-screen centered layout with the title as text and one button; the message string is the
 * button's label, and tapping it calls onRetry.
 */
@Composable
private fun ErrorScreen(
    title: String,
    message: String,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenColors.background),
        verticalArrangement = Arrangement.spacedBy(Dimens.space16, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, textAlign = TextAlign.Center)
        PrimaryButton(
            text = message,
            onClick = onRetry,
        )
    }
}

/**
 * Full-screen background with a centered progress spinner, shown while the page is in
 * LoadState.LOADING.
 */
@Composable
private fun LoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenColors.background),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = ThemeColors.lightPrimary)
    }
}

/**
 * Renders this web view by load state and connects its flows to the view model, app state and
 * navigation; a null key lets hiltViewModel use its default key.
 */
@Composable
private fun BratatorWebView.WebV(
    key: String?,
    modifier: Modifier = Modifier,
    signals: Flow<Unit>? = null,
    onState: (LoadState) -> Unit = {},
    onEvent: (WebViewEvent) -> Unit = {},
    onBack: (() -> Unit)? = null,
) {
    // One view model per key, so several web views can live side by side
    val vm: WebViewVM = hiltViewModel(
        key = key?.let { k -> "${WebViewVM::class.java.canonicalName ?: "_"}_$k" },
    )
    // The effect is keyed on the lifecycle owner, so the launcher restarts only if the owner
    // changes.
    if (vm is LifeCycleAwareViewModel) {
        val lifecycleOwner = LocalLifecycleOwner.current
        LaunchedEffect(lifecycleOwner) {
            ViewModelStartedLauncher(lifecycleOwner, vm)
        }
    }

    val appState = LocalAppState.current
    // Results from activities started for file picking go back to the web view through
    // handleFilePickerResult.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { handleFilePickerResult(it) }
    )
    val nav = LocalSessionListener.current
    val canGoBack by canGoBackInHistory.collectAsStateWithLifecycle()
    val canEscape by canUseEscape.collectAsStateWithLifecycle()
    val state by this.state.collectAsStateWithLifecycle()
    val confirmation by confirmationRequest.collectAsStateWithLifecycle()

    // When nothing can handle back, the handler is disabled and the system's default back
    // behaviour applies.
    val backEnabled = canEscape || canGoBack || onBack != null
    BackHandler(enabled = backEnabled) {
        // Priority order: for example, with an escapable element open and history available, back
        // sends escape and does not go back a page.
        when {
            canEscape -> sendEscapeKey()
            canGoBack -> goBack()
            onBack != null -> onBack()
        }
    }

    // A non-null value shows DocumentDownloaderV below; the downloader's callback sets it back to
    // null.
    var startFileUrl by remember { mutableStateOf<Uri?>(null) }

    // Keyed on Unit, so this runs once while WebV stays composed and keeps the onState passed at
    // that time.
    LaunchedEffect(Unit) {
        this@WebV.state.collect { st ->
            onState(st)
        }
    }
    // Refresh rebuilds the web view from scratch; Reactivated only retries after an error.
    LaunchedEffect(Unit) {
        vm.events.collect { event ->
            when (event) {
                is PageRefreshEvent.Refresh -> {
                    this@WebV.resetWebView()
                }
                is PageRefreshEvent.Reactivated -> {
                    this@WebV.retryAfterError()
                }
            }
        }
    }
    // This collects the web view's own signals property, which is separate from the signals
    // parameter handled in the LOADED branch.
    LaunchedEffect(Unit) {
        this@WebV.signals.collect { link ->
            when {
                link == WebViewEvent.GoBack -> {
                    // canGoBack is read from state when the event arrives: history first, then the
                    // caller's onBack, then app navigation.
                    if (canGoBack) {
                        this@WebV.goBack()
                    } else if (onBack != null) {
                        onBack()
                    } else {
                        nav.navigateBack()
                    }
                }

                link is WebViewEvent.OpenAttachment -> {
                    // Setting this recomposes WebV and starts the attachment download.
                    startFileUrl = link.uri
                }

                // Badge counts are pushed into the shared app state rather than handled by the
                // caller.
                link is WebViewEvent.AppBadgeCount -> appState.setBadgeCount(link.count)
                link is WebViewEvent.AdsBadgeCount -> appState.setPendingCount(link.count)
                // Any event not matched above falls through to the caller's onEvent.
                link is WebViewEvent.TenantPlus -> nav.navigate(GarnoVioDestination)
                else -> onEvent(link)
            }
        }
    }
    LaunchedEffect(Unit) {
        // Each intent is launched with the same launcher, so its result comes back through
        // handleFilePickerResult.
        this@WebV.filePickerIntents.collect { intent ->
            launcher.launch(intent)
        }
    }

    // The fill comes first, and the caller's modifier is applied after it.
    Box(modifier = Modifier.fillMaxSize().then(modifier)) {
        when (state) {
            LoadState.LOADED -> {
                // The factory returns this existing view and does not create a new one, so page
                // state survives recomposition.
                AndroidView(
                    factory = { this@WebV },
                    modifier = Modifier.fillMaxSize()
                )
                LaunchedEffect(signals) {
                    // Only while loaded, each emission closes an escapable element or goes back
                    // one page; if neither is possible it does nothing.
                    signals?.collect {
                        if (canEscape) {
                            this@WebV.sendEscapeKey()
                        } else if (canGoBack) {
                            this@WebV.goBack()
                        }
                    }
                }
            }
            LoadState.AUTHENTICATION_NEEDED -> {
                ErrorScreen(
                    title = stringResource(R.string.login_required_title),
                    message = stringResource(R.string.login_button),
                    onRetry = { vm.refresh() },
                )
                // Besides the button, a refresh is requested once each time this state is entered.
                LaunchedEffect(Unit) { vm.refresh() }
            }
            LoadState.LOADING -> LoadingScreen()
            LoadState.UNKNOWN_ERROR -> {
                ErrorScreen(
                    title = stringResource(R.string.error_title),
                    message = stringResource(R.string.retry_button),
                    onRetry = { this@WebV.resetWebView() },
                )
                LaunchedEffect(signals) {
                    // While in this error state, each signal emission also reloads the web view.
                    signals?.collect { this@WebV.resetWebView() }
                }
            }
            // Nothing is drawn here; WebViewScreen replaces the whole screen when it sees this
            // state through onState.
            LoadState.NETWORK_ERROR -> Unit
            else -> Unit
        }
    }
    // The remembered lambda keeps the same dismiss callback across recompositions.
    startFileUrl?.let { url ->
        DocumentDownloaderV(url, remember { { startFileUrl = null } })
    }
    // The dialog stays up while a request is pending, and the user's choice goes to req.confirm.
    confirmation?.let { req ->
        ConfirmDialogV(
            text = req.message,
            onResult = req.confirm,
        )
    }
}

/**
 * Public entry point: shows the no-internet screen or the web view, based on the load state.
 */
@Composable
fun WebViewScreen(
    webView: BratatorWebView,
    key: String,
    modifier: Modifier = Modifier,
    signals: Flow<Unit>? = null,
    onSignal: (WebViewEvent) -> Unit = {},
    onBack: (() -> Unit)? = null,
) {
    var showNetworkError by remember { mutableStateOf(false) }
    // Rebuilds the web view and hides the error screen, so WebV composes again and its effects
    // restart.
    val retry = {
        webView.resetWebView()
        showNetworkError = false
    }
    // While this is shown, WebV is out of composition and all of its collectors are cancelled.
    if (showNetworkError) {
        NoInternetErrorScreen(
            modifier.imePadding().statusBarsIgnoringVisibilityPadding(),
            retry,
        )
    } else {
        // Scaffold padding is applied before the IME and status bar insets; onState is remembered
        // so WebV gets a stable callback.
        Scaffold(snackbarHost = appSnackbarHost()) { paddingValues ->
            webView.WebV(
                key = key,
                modifier = modifier
                    .padding(paddingValues)
                    .imePadding()
                    .statusBarsIgnoringVisibilityPadding()
                    .background(ScreenColors.background),
                signals = signals,
                onState = remember {
                    { it: LoadState ->
                        showNetworkError = it == LoadState.NETWORK_ERROR
                    }
                },
                onEvent = onSignal,
                onBack = onBack,
            )
        }
    }
}

/**
 * Builds the web view once, using the composition's Context and coroutine scope; later changes to
 * the arguments have no effect.
 */
@Composable
fun rememberWebView(
    initialUrl: Uri,
    scopeFlow: Flow<Uri?> = emptyFlow(),
    keepAlive: Boolean = true,
): BratatorWebView {
    val applicationContext = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no keys, so a new initialUrl or scopeFlow does not recreate the view.
    return remember { BratatorWebView(applicationContext, scope, initialUrl, scopeFlow, keepAlive) }
}
