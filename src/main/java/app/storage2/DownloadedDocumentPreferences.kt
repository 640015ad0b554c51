/*
 * Records downloaded documents in a PreferenceStore, each keyed by the source Uri's string form
 * and stamped with `now`. saveDocument writes an entry and getDocument reads it back under the
 * same key form. removeExpired scans every stored key and deletes those whose download time is
 * older than a threshold.
 */
package app.storage2

import android.content.Context
import android.net.Uri
import ch.bratator.android.common.models.DownloadedDocument
import app.core.PreferenceStore
import app.coroutines.now
import com.google.gson.reflect.TypeToken
import java.io.File
import java.time.Instant

class DownloadedDocumentPreferences(context: Context) : PreferenceStore(context, "ch.bratator.android.documents") {

    class DownloadedDocumentTypeToken : TypeToken<DownloadedDocument>()
    class DownloadedDocumentLookupTypeToken : TypeToken<DownloadedDocument>()

    fun saveDocument(uri: Uri, file: File, filename: String?, mimeType: String) {
        val downloadedDocument = DownloadedDocument(file, filename, mimeType, now)
        putObject(uri.toString(), downloadedDocument, DownloadedDocument::class.java)
    }

    fun getDocument(url: Uri): DownloadedDocument? = getValue(url.toString(), DownloadedDocumentLookupTypeToken().type)

    /**
     * isBefore is strict, so an entry dated exactly at threshold is kept.
     */
    fun removeExpired(threshold: Instant) {
        // Entries that cannot be read count as expired
        val expiredKeys = getAllKeys()
            .mapNotNull { key -> key.takeIf { getValue<DownloadedDocument>(it, DownloadedDocumentTypeToken().type)?.downloadedAt?.isBefore(threshold) ?: true } }
        removeKeys(expiredKeys)
    }
}
