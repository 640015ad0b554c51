/*
 * Opens an app asset named by a URI as a buffered okio source, tagged with asset metadata and a
 * MIME type guessed from the path. The factory declines URIs that are not asset URIs.
 */
package app.image

import android.net.Uri
import android.webkit.MimeTypeMap
import okio.buffer
import okio.source

class UriFetcher(
    private val uri: Uri,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): ImageResult {
        // For path segments [x, img, a.png], the asset path becomes "img/a.png".
        val path = uri.pathSegments.drop(1).joinToString("/") // skip the leading asset prefix segment
        return SourceResult(
            source = ImageSource(
                source = options.context.assets.open(path).source().buffer(),
                context = options.context,
                metadata = AssetMetadata(path),
            ),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromPath(path),
            dataSource = CacheStrategy.DISK,
        )
    }

    class UriFactory : Fetcher.FetcherFactory<Uri> {
        override fun create(
            data: Uri,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? {
            return if (!data.isAssetUri()) null else UriFetcher(data, options)
        }
    }
}
