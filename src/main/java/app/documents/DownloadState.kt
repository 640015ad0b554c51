/*
 * Three download states; only the finished one carries the file's URI and MIME type.
 */
package app.documents

import android.net.Uri

internal sealed class DownloadState {
    data object Downloading : DownloadState()

    data class Downloaded(
        val url: Uri,
        val mimeType: String,
    ) : DownloadState()

    data object Error : DownloadState()
}
