/*
 * Screens depend on this one-method interface instead of on how a link is actually opened.
 */
package app.coroutines

import android.net.Uri

/**
 * Opens a link outside the app; [rememberExternalLinkOpener] gives the one screens use.
 */
interface ExternalLinkOpener {
    fun openLink(url: Uri)
}
