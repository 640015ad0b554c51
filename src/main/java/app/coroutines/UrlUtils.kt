/*
 * Uri helpers for WebView and link handling: rewriting Android Uris, reading and adding the
 * _bratator_origin parameter, recognising openbrowser links and sending links outside the app.
 * openExternally chooses between a Custom Tab, a direct handler and a chooser, using
 * isExternalPage and the installed handlers.
 */
package app.coroutines

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import app.core.BaseUrlProvider
import ch.bratator.android.MapDefaults
import ch.bratator.android.model.WithCoordinate
import java.net.URI

/**
 * A Uri without a path is returned as is; the new path is set as encoded, so transform must return
 * an already encoded path.
 */
fun Uri.transformPath(transform: (String) -> String): Uri =
    this.path?.let { path -> this.buildUri { encodedPath(transform(path)) } } ?: this

fun Uri.buildUri(operations: Uri.Builder.() -> Unit): Uri =
    this.buildUpon().apply(operations).build()

fun Uri.parseOpenBrowserLink(): Uri? =
    if (this.scheme?.equals("bratator", ignoreCase = true) == true &&
        this.host?.equals("openbrowser", ignoreCase = true) == true) {
        this.lastPathSegment?.let { path -> Uri.decode(path)?.toUri() }
    }
    else null

fun Uri.getBratatorOrigin(): String? =
    getQueryParameter("_bratator_origin")

/**
 * appendQueryParameter adds another entry even if one exists; getBratatorOrigin then returns the
 * first.
 */
fun Uri.appendOrigin(origin: String): Uri =
    buildUri { appendQueryParameter("_bratator_origin", origin) }

fun WebView.isBlankPage(): Boolean = url == null || url == "about:blank"

fun Uri.isSelfUrl(): Boolean = toString().startsWith(BaseUrlProvider.getBaseUrl(), ignoreCase = true)

private fun Uri.isExternalPage(): Boolean {
    // True only for pages on the base URL's host outside /c/ and /<lang>/business/ for every
    // supported language: "/help" is true, "/de/business/x" false, and a missing path counts as
    // true.
    if (host != Uri.parse(BaseUrlProvider.getBaseUrl()).host) return false

    val path = path ?: return true
    if (path.startsWith("/c/")) return false

    return   MapDefaults.supportedLanguages.all { lang ->
        !path.startsWith("/$lang/business/")
    }
}

fun WebView.loadUriOrBlank(uri: Uri?) {
    loadUrl(uri?.toString() ?: "about:blank")
}

fun Uri.openExternally(context: Context) {
    val launchIntent = if (this.scheme?.equals("mailto", true) == true) {
        // mailto links are sent with the address as recipient
        Intent(Intent.ACTION_SENDTO, this)
            .setData(this)
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(this.schemeSpecificPart))
    } else {
        Intent(Intent.ACTION_VIEW, this)
    }
    val resolvedActivities = context.packageManager.queryIntentActivities(
        launchIntent, PackageManager.MATCH_ALL
    )
    val appHasHandler = resolvedActivities.any { it ->
        it.activityInfo.packageName == context.packageName
    }

    // A Custom Tab is used only with an Activity context, a page isExternalPage accepts, and no
    // handler inside this app.
    if (context is Activity
        && this.isExternalPage()
        && !appHasHandler) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .build()
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        customTabsIntent.launchUrl(context, this)
        return
    }

    val intent = if (appHasHandler) {
        // Offer every other handler except this app
        val packageNames = resolvedActivities.map { it.activityInfo.packageName }
        val stripPackages = packageNames.filterNot { it == context.packageName }
        val intents = stripPackages.map { pkg ->
            Intent(launchIntent).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // With no other handler the original intent is kept, with one it is launched directly, and
        // with several a chooser targets the first and lists all as initial intents.
        when (intents.size) {
            0 -> launchIntent
            1 -> intents.first()
            else -> {
                val chooser = Intent.createChooser(intents.first(), null)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
            }
        }
    } else {
        launchIntent
    }

    // NEW_TASK lets this start from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    context.startActivity(intent)
}

// Endswith
fun Uri.pathEndsWith(suffix: String): Boolean = this.path?.endsWith(suffix, ignoreCase = true) == true

// geo location
fun WithCoordinate.toGeoUri(name: String?): Uri =
    buildString {
        // Without a name the result is geo:lat,lng; with one it is geo:0,0?q=lat,lng(name), the
        // name percent-encoded as a label.
        append("geo:")
        when (name) {
            null -> append("${coordinate.latitude},${coordinate.longitude}")
            else -> append("0,0?q=${coordinate.latitude},${coordinate.longitude}(${Uri.encode(name)})")
        }
    }.toUri()

fun URI.toUri(): Uri = toString().toUri()
