package app.core

import android.content.Context
import ch.bratator.android.R

/**
 * Ensures values are at least [minLength] in length.
 */
class MinLengthRule(private val minLength: Int) : ValidationRule {
    /**
     * The limit is inclusive: with minLength 3, a three-character text passes.
     */
    override fun isValid(text: String): Boolean = text.length >= minLength

    override fun getMessage(context: Context): String {
        // The limit is passed as a format argument to the message resource.
        return context.getString(R.string.minLengthMessage, minLength)
    }
}
