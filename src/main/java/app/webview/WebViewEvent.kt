/*
 * A closed set, so a when over it must cover every case: badge counts carry a number, a purchase
 * its id, attachments and links their target, and the rest nothing.
 */
package app.webview

import android.net.Uri

/**
 * A signal the website sends the app through a bratator:// link (UrlRouter parses them).
 */
sealed interface WebViewEvent {
    data class PurchaseComplete(val id: String) : WebViewEvent
    data class AppBadgeCount(val count: Int) : WebViewEvent
    data class AdsBadgeCount(val count: Int) : WebViewEvent
    data object GoBack : WebViewEvent
    data class OpenAttachment(val uri: Uri) : WebViewEvent
    data object TenantPlus : WebViewEvent
    data object Continue : WebViewEvent
    data class OpenUrl(val url: String) : WebViewEvent
}

