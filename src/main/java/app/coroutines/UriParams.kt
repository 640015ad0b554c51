package app.coroutines

import android.net.Uri

/**
 * A copy of this URI with the query parameters that [append] adds.
 */
fun Uri.appendParams(append: Uri.Builder.() -> Unit): Uri = buildUpon().apply(append).build()
