/*
 * Maps Coil 2's types into this package's names and adds the helpers the fetchers need. These
 * build an image source from a stream or a file, wrap a fetched source as a result, work out a
 * MIME type from a path and recognise asset URIs.
 */
package app.image

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import okio.BufferedSource
import okio.Path

// The fetchers in this package work on Coil 2's own request and source types, under these names.
typealias Options = coil.request.Options
typealias ImageLoader = coil.ImageLoader
/**
 * Coil's DataSource under another name: it records where a result came from, such as memory, disk
 * or network.
 */
typealias CacheStrategy = coil.decode.DataSource
typealias AssetMetadata = coil.decode.AssetMetadata

/** A source read from an open stream; [context] gives Coil its cache directory. */
fun ImageSource(
    source: BufferedSource,
    context: Context,
    metadata: coil.decode.ImageSource.Metadata? = null,
): coil.decode.ImageSource = coil.decode.ImageSource(source, context, metadata)

/** A source read from a file on disk. */
fun ImageSource(file: Path): coil.decode.ImageSource = coil.decode.ImageSource(file)

/**
 * A fetch result still to be decoded: the source, its MIME type if known, and where it came from.
 */
class SourceResult(
    val source: coil.decode.ImageSource,
    val mimeType: String?,
    val dataSource: CacheStrategy,
) : ImageResult()

/** The MIME type of [path]'s extension (after any query or fragment is cut off), or null. */
fun MimeTypeMap.getMimeTypeFromPath(path: String?): String? {
    // A null, empty or whitespace-only path has no extension to look up.
    if (path.isNullOrBlank()) return null
    // Parts are cut from the right. For "a/b.JPG?x=1#top" the fragment, then the query, then the
    // directory go, leaving "JPG". A name with no dot gives an empty extension.
    val extension = path
        .substringBeforeLast('#')
        .substringBeforeLast('?')
        .substringAfterLast('/')
        .substringAfterLast('.', missingDelimiterValue = "")
    // Lowercased, so "JPG" is looked up as "jpg".
    return getMimeTypeFromExtension(extension.lowercase())
}

/** True for a file:///android_asset/... URI, which UriFetcher opens from the app's assets. */
fun Uri.isAssetUri(): Boolean =
    scheme == ContentResolver.SCHEME_FILE && pathSegments.firstOrNull() == "android_asset"
