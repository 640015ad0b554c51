/*
 * Describes a locally saved file with its MIME type, optional display name and download instant.
 */
package ch.bratator.android.common.models

import java.io.File
import java.time.Instant

data class DownloadedDocument(
    val localFile: File,
    val displayName: String?,
    val mimeType: String,
    val downloadedAt: Instant,
)
