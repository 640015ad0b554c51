/*
 * Turns WebView browser-chrome events into flows for the host UI to collect. User-tapped new
 * windows become URIs, and file chooser requests become chooser intents. Geolocation prompts and
 * JavaScript confirms become one pending confirmation dialog. Answers return through the dialog's
 * confirm callback, or through onFileChooserResult for files. Only one dialog and one file
 * callback are held at a time, and a newer request answers the older one negatively first.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.os.Parcelable
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.core.net.toUri
import app.core.FilePicker
import app.core.logInfo
import app.coroutines.parseOpenBrowserLink
import pagestate.ConfirmationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BratatorWebChromeClient(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : WebChromeClient() {
    /**
     * No replay is configured, so requests emitted while nothing collects are not kept for later
     * collectors.
     */
    private val intentRequests = MutableSharedFlow<Intent>()
    val intentFlow: SharedFlow<Intent> = intentRequests.asSharedFlow()

    private val uriRequests = MutableSharedFlow<Uri>()
    val uriFlow: SharedFlow<Uri> = uriRequests.asSharedFlow()

    /**
     * Holds the single confirmation waiting for the user; null means no dialog is shown.
     */
    private val dialogState = MutableStateFlow<ConfirmationRequest?>(null)
    val dialogFlow: StateFlow<ConfirmationRequest?> = dialogState.asStateFlow()

    /**
     * Set by onShowFileChooser and cleared once answered, so this class replies at most once to
     * each WebView request.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Clearing after delivery means a second result for the same request reaches no callback.
     */
    fun onFileChooserResult(result: ActivityResult) {
        val uris = FilePicker.parseActivityResult(context, result)
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // Returning false refuses the window, so windows opened without a user tap are not
        // followed.
        if (!isUserGesture) return false

        val hitTestResult = view.hitTestResult
        // Phone and email hits carry only the bare number or address, so the scheme is prepended;
        // extra 123 with PHONE_TYPE becomes tel:123.
        val targetUrl = when (hitTestResult.type) {
            WebView.HitTestResult.PHONE_TYPE -> {
                "tel:" + hitTestResult.extra
            }

            WebView.HitTestResult.EMAIL_TYPE -> {
                "mailto:" + hitTestResult.extra
            }

            else -> {
                hitTestResult.extra
            }
        }

        // A hit with no extra yields no URL, and the window is refused.
        val uri = targetUrl?.toUri() ?: return false

        // When parseOpenBrowserLink returns null, the tapped URI is used unchanged.
        val newUri = uri.parseOpenBrowserLink() ?: uri

        coroutineScope.launch {
            uriRequests.emit(newUri)
        }

        // No WebView is ever handed to resultMsg. The tapped URI goes to uriFlow collectors
        // instead.
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // A prompt missing either value is denied at once and never shown to the user.
        if (origin == null || callback == null) {
            callback?.invoke(origin, false, false)
            return
        }

        val previousRequest = dialogState.value
        // Any still-open request is answered with false before it is replaced, so its WebView
        // callback is not left pending.
        previousRequest?.confirm?.invoke(false)

        // Ask the user before granting geolocation to the origin, without remembering the decision.
        dialogState.value = ConfirmationRequest(
            message = "$origin wants to use your location.",
            confirm = { confirmed ->
                dialogState.value = null
                callback.invoke(origin, confirmed, false)
            }
        )
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String,
        result: JsResult,
    ): Boolean {
        val previousRequest = dialogState.value
        // Same replacement rule as the geolocation prompt: an older dialog is declined first.
        previousRequest?.confirm?.invoke(false)

        // The lambda clears the dialog before resolving the JsResult: true confirms and false
        // cancels.
        dialogState.value = ConfirmationRequest(
            message = message,
            confirm = { confirmed ->
                dialogState.value = null

                when (confirmed) {
                    true -> result.confirm()
                    false -> result.cancel()
                }
            }
        )

        // Returning true tells WebView this client shows the dialog itself, so it waits for the
        // JsResult.
        return true
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        // A chooser still waiting is answered with null, which WebView treats as cancelled, before
        // the new callback is stored.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback

        logInfo(TAG, "Open file chooser")

        val context = webView.context

        // Without params no chooser is launched, though the new callback stays stored.
        return when (params) {
            null -> {
                false
            }

            else -> {
                launchFileChooser(context, params)
                true
            }
        }
    }

    private fun launchFileChooser(context: Context, params: FileChooserParams) {
        coroutineScope.launch {
            // Multiple mode sets EXTRA_ALLOW_MULTIPLE on the base intent and is also passed to
            // FilePicker for the extra intents.
            val chooseMultiple = (params.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
            val baseIntent = params.createIntent().apply {
                if (chooseMultiple) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
            }

            // deleteCameraImage runs before createAllIntents, and both run on Dispatchers.IO, off
            // the main thread.
            val initialIntents = withContext(Dispatchers.IO) {
                FilePicker.deleteCameraImage(context)

                FilePicker.createAllIntents(
                    context = context,
                    allowMultiple = chooseMultiple,
                    types = params.acceptTypes
                )
            }

            // The system chooser wraps the base intent and lists FilePicker's intents as
            // additional choices.
            val finalIntent = Intent.createChooser(baseIntent, null)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray<Parcelable>())

            // The chooser is emitted only if some activity resolves it. Otherwise the stored
            // callback waits for the next chooser request or result.
            val resolveActivity = finalIntent.resolveActivity(context.packageManager)
            if (resolveActivity != null) {
                intentRequests.emit(finalIntent)
            }
        }
    }

    companion object {
        private const val TAG: String = "BratatorWebChromeClient"
    }
}
