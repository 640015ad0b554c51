package app.core

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Helper class to copy images to a temporary file
 *
 * @param context for accessing [ContentResolver]
 * @param ioDispatcher for performing I/O operations
 */
class ImageCopier(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * [File] with extra metadata
     *
     * @property file temporary file holding the copied data
     * @property name display name of the file
     * @property type mime type of the file
     */
    data class TempFile(
        val file: File,
        val name: String,
        val type: String,
    )

    /**
     * Copies image to a temporary file
     *
     * @param uri to copy the image from
     * @return [TempFile] with the image data and its metadata
     */
    suspend fun copyImageUriToTempFile(uri: Uri): TempFile {
        /**
         * A provider that reports no type is treated as JPEG, which also drives the fallback
         * extension in resolveDisplayName.
         */
        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
        val displayName = resolveDisplayName(uri, mimeType)
        /**
         * The stream is opened before switching to the I/O dispatcher, so a missing stream fails
         * fast without creating a temp file.
         */
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Failed to open stream")
        val foo = withContext(ioDispatcher) {
             // An empty suffix makes createTempFile use ".tmp"; the real name and type travel in
             // TempFile instead.
             File.createTempFile("image", "", context.cacheDir).also { tempFile ->
                try {
                    tempFile.outputStream().use { output ->
                        inputStream.copyTo(output)
                    }
                    inputStream.close()
                } catch (e: Exception) {
                    // A partial copy is removed so the cache directory never keeps half-written
                    // files, then the original error is rethrown.
                    tempFile.delete()
                    throw e
                }
            }
        }
        return TempFile(foo, displayName, mimeType)
    }

    /**
     * Prefers the provider's display name for content URIs; otherwise builds one from the MIME
     * type, e.g. "image/png" gives "image.png".
     */
    private fun resolveDisplayName(uri: Uri, mimeType: String?): String {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        return cursor.getString(columnIndex)
                    }
                }
            }
        }

        // Unknown or null MIME types fall back to the "jpg" extension.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "jpg"
        return "image.$extension"
    }
}
