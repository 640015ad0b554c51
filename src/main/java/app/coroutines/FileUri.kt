package app.coroutines

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Converts a [File] to a [Uri] using the [FileProvider] from the given [context], with an optional [displayName].
 *
 * @see FileProvider.getUriForFile
 *
 * @param context The application context.
 * @param displayName An optional display name for the file.
 * @return The [Uri] of the file.
 */
fun File.toContentUri(context: Context, displayName: String? = null): Uri {
    // Must match a declared FileProvider authority, otherwise getUriForFile throws.
    val authority = "${context.packageName}.provider"
    val self = this
    return if (displayName != null) {
        // displayName only changes the name reported to receivers, not the file on disk.
        FileProvider.getUriForFile(context, authority, self, displayName)
    } else {
        FileProvider.getUriForFile(context, authority, self)
    }
}
