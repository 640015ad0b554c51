package app.core

import android.content.Context
import ch.bratator.android.R

/**
 * Ensures values are at most [maxLength] in length.
 */
class MaxLengthRule(private val maxLength: Int) : ValidationRule {
    /**
     * The limit is inclusive: with maxLength 5, a five-character text passes.
     */
    override fun isValid(text: String): Boolean = text.length <= maxLength

    override fun getMessage(context: Context): String {
        // The limit is passed as a format argument to the message resource.
        return context.getString(R.string.maxLengthMessage, maxLength)
    }
}
