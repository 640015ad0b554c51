package app.core

import android.util.AndroidRuntimeException
import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Bridges OkHttp cookies to the WebView cookie manager so both share one cookie store.
 */
object CookieStore : CookieJar {
    // Null when the WebView cookie manager is unavailable
    private val cookieManager: CookieManager? by lazy {
        try {
            CookieManager.getInstance()
        } catch (_: AndroidRuntimeException) {
            null
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Cookies come back as one header-style string, split on semicolons; values are kept as
        // stored, and unparsable pieces are dropped.
        val cookies = cookieManager?.getCookie(url.toString())
            ?.split(";")
            ?.mapNotNull { Cookie.parse(url, it) }
        // Returns empty when the manager is unavailable or holds nothing for this URL.
        return cookies ?: emptyList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val u = url.toString()
        cookies.forEach { cookie ->
            cookieManager?.setCookie(u, cookie.toString())
        }
    }

    fun flush() {
        cookieManager?.flush()
    }

    fun getCookieValue(name: String): String? {
        // Looks up by name against the base URL, ignoring case; first match wins.
        return CookieStore.loadForRequest(BaseUrlProvider.getBaseUrl().toHttpUrl())
            .firstOrNull { it.name.equals(name, ignoreCase = true) }?.value
    }
}
