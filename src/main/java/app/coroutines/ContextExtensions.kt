/*
 * Walks a Context's wrapper chain to its Activity or AppCompatActivity, and opens a chooser
 * sharing a URL as plain text.
 */
package app.coroutines

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

tailrec fun Context.findActivity(): Activity? {
    // Unwraps one ContextWrapper per step via baseContext; a context that is neither ends the
    // search with null.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

tailrec fun Context.findAppCompatActivity(): AppCompatActivity? {
    return when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.findAppCompatActivity()
        else -> null
    }
}

/** @see Context.startActivity */
fun Context.shareText(title: String, subject: String? = null, url: Uri) {
    var intent = Intent(Intent.ACTION_SEND).setType("text/plain")
    if (subject != null) {
        intent = intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    }
    intent = intent.putExtra(Intent.EXTRA_TEXT, url.toString())
    // NEW_TASK lets startActivity succeed when this context is not an Activity.
    val options = Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(options)
}
