package app.core

import android.net.Uri

// Adds the "modal" query parameter to a Uri being rebuilt.
internal class ModalParamAppender(private val modal: String) : (Uri.Builder) -> Unit {
    /**
     * The value is passed as given, so commas stay part of a single parameter.
     */
    override fun invoke(builder: Uri.Builder) {
        builder.appendQueryParameter("modal", modal)
    }
}
