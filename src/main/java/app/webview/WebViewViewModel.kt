/*
 * Keeps one web view for reuse through a weak reference, returns it only to a caller with the same
 * context, and destroys it when the view model is cleared.
 */
package app.webview

import android.content.Context
import androidx.lifecycle.ViewModel
import ch.bratator.android.webview.BratatorWebView
import java.lang.ref.WeakReference

class WebViewViewModel : ViewModel() {

    /**
     * The weak reference means this view model alone does not keep the view or its context alive;
     * get() gives null once it is collected.
     */
    private var webViewRef = WeakReference<BratatorWebView>(null)

    private var webView
        get() = webViewRef.get()
        set(value) {
            webViewRef = WeakReference(value)
        }

    override fun onCleared() {
        webView?.destroy()
    }

    fun getWebView(context: Context): BratatorWebView? {
        val webView = webView ?: return null

        return if (webView.context == context) {
            webView
        } else {
            // The web view belongs to another context, so it is not reused.
            this.webView = null
            null
        }
    }

    fun retainWebView(webView: BratatorWebView) {
        this.webView = webView
    }

}
