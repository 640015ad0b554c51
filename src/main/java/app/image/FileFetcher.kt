/*
 * Exposes a local file as a disk-sourced okio path image source, with its MIME type looked up from
 * the extension. The factory accepts any File.
 */
package app.image

import android.webkit.MimeTypeMap
import java.io.File
import okio.Path.Companion.toOkioPath

class FileFetcher(
    private val file: File,
) : Fetcher {
    override suspend fun fetch(): ImageResult {
        // An unknown extension yields a null MIME type.
        return SourceResult(
            source = ImageSource(file = file.toOkioPath()),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
            dataSource = CacheStrategy.DISK,
        )
    }

    class FileFactory : Fetcher.FetcherFactory<File> {
        override fun create(
            data: File,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? {
            return FileFetcher(data)
        }
    }
}
