/*
 * Resolves a remote URI to a local content URI, and reuses the copy recorded in
 * DownloadedDocumentPreferences if its file still exists. On a miss, download sends a GET through
 * the cookie-carrying client from SourceFlows and takes a filename and MIME type from the response
 * headers or the URI. It streams the body into a temp file under the cache directory on the I/O
 * dispatcher, records the file in the store and wraps it as a content URI. The private helpers
 * serve only download, and executeCall turns OkHttp's callback API into a cancellable suspension.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.coroutines.MimeExtensions
import app.coroutines.now
import app.coroutines.toContentUri
import app.sources.SourceFlows
import app.storage2.DownloadedDocumentPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FileDownloader(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val documentStore: DownloadedDocumentPreferences,
    private val httpClientConfig: SourceFlows,
) {

    /**
     * The content URI to hand on and the MIME type resolved for it; on a cache hit both come from
     * the stored entry.
     */
    data class Downloaded(val uri: Uri, val mimeType: String)

    /**
     * Downloads the file from the given [uri] and returns the [Uri] and MIME type of its local copy.
     *
     * If the file was already downloaded, the cached version is returned instead.
     */
    suspend fun download(uri: Uri): Downloaded {
        val cached = documentStore.getDocument(uri)

        /**
         * A stored entry whose file no longer exists counts as a miss and falls through to a fresh
         * download, which saves a new entry for the same uri.
         */
        if (cached?.localFile?.exists() == true) {
            // Touches the file and re-saves the unchanged entry, so both carry the time of this
            // latest access.
            cached.localFile.setLastModified(now.toEpochMilli())

            documentStore.saveDocument(
                uri = uri,
                file = cached.localFile,
                filename = cached.displayName,
                mimeType = cached.mimeType
            )

            val cachedUri = cached.localFile.toContentUri(
                context = context,
                displayName = cached.displayName,
            )

            return Downloaded(
                uri = cachedUri,
                mimeType = cached.mimeType,
            )
        }

        val response = executeCall(uri)

        if (!response.isSuccessful) {
            // Non-2xx responses throw before any file is created, so nothing is stored for them.
            throw IOException("File download failed with \$${response.code} status code")
        }

        val filename = parseFilename(response)
            ?: uri.lastPathSegment
        val mimeType = getContentType(response)
            ?: filename?.let { guessMimeType(it) }
            ?: "*/*"

        val localFile = coroutineScope {
            // Open file for writing
            val localFile = withContext(ioDispatcher) {
                // The sanitised name becomes the temp-file suffix, so a header value like
                // ../x/report.pdf gives FF_FILE_<random>report.pdf inside cacheDir; with no
                // filename the suffix is empty.
                val localFile = File.createTempFile(
                    FILE_DOWNLOADER_FILE_NAME_PREFIX,
                    filename?.let(::lastNameSegment) ?: "",
                    context.cacheDir,
                )

                writeStream(
                    scope = this,
                    body = response.body!!,
                    file = localFile,
                )

                // writeStream stops quietly when the scope is cancelled, and this check then
                // throws, so a truncated file is never recorded in the store.
                ensureActive()

                documentStore.saveDocument(
                    uri = uri,
                    file = localFile,
                    filename = filename,
                    mimeType = mimeType,
                )

                localFile
            }

            return@coroutineScope localFile
        }

        val localUri = localFile.toContentUri(
            context = context,
            displayName = filename,
        )

        return Downloaded(
            uri = localUri,
            mimeType = mimeType,
        )
    }

    private fun getContentType(response: Response): String? {
        return response.header("Content-Type")
    }

    /**
     * Keeps only the part after the last '/' or '\' and drops NUL characters, e.g. a/b\c.pdf
     * becomes c.pdf, so the suffix cannot point outside cacheDir.
     */
    private fun lastNameSegment(filename: String): String {
        return filename
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace("\u0000", "")
    }

    /**
     * Returns the quoted capture group; for attachment; filename="report.pdf" it gives report.pdf,
     * while an unquoted filename value does not match and gives null.
     */
    private fun parseFilename(response: Response): String? {
        return response.header("Content-Disposition")
            ?.let(FILENAME_PATTERN::find)
            ?.groupValues
            ?.lastOrNull()
    }

    /**
     * The extension comes from getFileExtensionFromUrl, is normalised by MimeExtensions and then
     * looked up in the platform MIME map; a null at any step gives null.
     */
    private fun guessMimeType(filename: String?): String? {
        return MimeTypeMap.getFileExtensionFromUrl(filename)
            .let(MimeExtensions::normalize)
            ?.let(MimeTypeMap.getSingleton()::getMimeTypeFromExtension)
    }

    private fun writeStream(
        scope: CoroutineScope,
        body: ResponseBody,
        file: File,
    ) {
        val outputStream = file.outputStream()

        outputStream.use { outputStream ->
            body.byteStream().use { inputStream ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var bytesRead = inputStream.read(buffer)

                // Copies in DEFAULT_BUFFER_SIZE chunks until read returns -1 or the scope is
                // cancelled; cancellation only ends the loop, and use still closes both streams.
                while (bytesRead >= 0 && scope.isActive) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
            }
        }
    }

    private suspend fun executeCall(uri: Uri): Response = suspendCancellableCoroutine { continuation ->
        val request = Request.Builder()
            .get()
            .url(uri.toString())
            .build()

        // Uses the secondary client, which carries the shared CookieStore, so its cookies go along
        // with the download.
        val call = httpClientConfig.secondaryFlow().newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
        // Cancelling the coroutine cancels the OkHttp call; a later resume on the already
        // cancelled continuation is ignored.
        continuation.invokeOnCancellation { call.cancel() }
    }

    companion object {

        private val FILENAME_PATTERN = Regex(""".*filename="(.*)".*""")

        private const val FILE_DOWNLOADER_FILE_NAME_PREFIX = "FF_FILE_"
    }
}
