package app.coroutines

import android.net.Uri

/**
 * A copy of this Uri with the query parameters that [block] appends to its builder.
 */
fun Uri.appendParams(block: Uri.Builder.() -> Unit): Uri = buildUpon().apply(block).build()
