package app.webview

import android.net.Uri

class UrlRouter {

    /**
     * Returns null for any other scheme; a matching scheme with an unknown host falls back to
     * OpenUrl with the full URL.
     */
    fun parse(url: Uri): WebViewEvent? {
        // The scheme matches with or without the "-stage" suffix.
        val scheme = "bratator".removeSuffix("-stage")
        // Both sides drop "-stage", so "bratator-stage" and "BRATATOR" both match; a missing scheme
        // compares to null and fails.
        val isScheme = scheme.equals(url.scheme?.removeSuffix("-stage"), ignoreCase = true)
        if (!isScheme) return null

        return when (url.host?.lowercase()) {
            "purchasecomplete" -> WebViewEvent.PurchaseComplete(url.pathSegments.last())
            "setapplicationsbadgecount" -> WebViewEvent.AppBadgeCount(url.pathSegments.lastOrNull()?.toIntOrNull() ?: return WebViewEvent.OpenUrl(url.toString()))
            "setadsbadgecount" -> WebViewEvent.AdsBadgeCount(url.pathSegments.lastOrNull()?.toIntOrNull() ?: return WebViewEvent.OpenUrl(url.toString()))
            "goback" -> WebViewEvent.GoBack
            "openattachment" -> WebViewEvent.OpenAttachment(Uri.parse(url.lastPathSegment ?: return null) ?: return null)
            "tenantplus" -> WebViewEvent.TenantPlus
            "continue" -> WebViewEvent.Continue
            else -> WebViewEvent.OpenUrl(url.toString())
        }
    }
}
