/*
 * Reads the URIs in an Intent's ClipData and expands an Intent into one copy per package whose
 * activities can handle it.
 */
package app.coroutines

import android.content.Context
import android.content.Intent
import android.net.Uri

/** @return the [Uri] list or null */
fun Intent.getClipUris(): List<Uri>? {
    val clip = clipData ?: return null
    val size = clip.itemCount
    if (size <= 0) return null
    return buildList {
        for (i in 0 until size) {
            clipData?.getItemAt(i)?.uri?.let(::add)
        }
    }
}

@Suppress("QueryPermissionsNeeded")
fun Intent.queryShareTargets(context: Context): List<Intent> {
    val pkgManager = context.packageManager
    val resolved = pkgManager.queryIntentActivities(this, /* flags = */ 0)
    // Two matching activities in one package give two identical copies.
    return resolved.map { Intent(this).setPackage(it.activityInfo.packageName) }
}
