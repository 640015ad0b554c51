package ch.bratator.android.webview

import android.webkit.JavascriptInterface

/**
 * Javascript interface used to communicate from JavaScript to Android - contains functions that can be called from JavaScript
 */
interface WebViewJsInterface {

    /**
     * Without this annotation the method cannot be called from JavaScript.
     */
    @JavascriptInterface
    fun setEscapeKeySupport(supportEscapeKey: Boolean)

}
