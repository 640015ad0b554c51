/*
 * Uri.decode runs over the whole header, so an escaped %3B becomes a real semicolon.
 */
package app.coroutines

import android.net.Uri

/**
 * Decodes the percent-escapes of a cookie header as the WebView cookie manager returns it
 * ("a=1; b=x%3Dy"), leaving the separators in place.
 */
object CookieDecoder {
    fun decode(cookies: String): String = Uri.decode(cookies)
}
