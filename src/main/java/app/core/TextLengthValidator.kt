package app.core

import android.content.Context
import ch.bratator.android.ResourceIds2

class TextLengthValidator(
    private val minLength: Int,
    private val maxLength: Int,
) : ValidationRule {

    /**
     * Checks if [text] is valid according to the specified length range
     */
    override fun isValid(text: String): Boolean {
        // Both bounds are inclusive. If minLength is greater than maxLength, no text is valid.
        return text.length in minLength..maxLength
    }

    override fun getMessage(context: Context): String {
        // The minimum and maximum are passed as format arguments to the string resource.
        return context.getString(ResourceIds2.resIdF1, minLength, maxLength)
    }
}
