package app.coroutines

import android.net.Uri

/**
 * Common interface for Uri callbacks.
 */
fun interface UriCallback {
    /**
     * As a fun interface, a Kotlin lambda can stand in for it.
     */
    fun onUri(uri: Uri)
}
