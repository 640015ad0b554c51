package app.core

import android.content.Context

/**
 * Validator that rejects all text with a given error message.
 */
class TextErrorMessage(private val error: String) : ValidationRule {
    /**
     * Returns the error message, not an identifier.
     */
    override fun getMessage(context: Context): String {
        return error
    }

    /**
     * Rejects every input, including empty text.
     */
    override fun isValid(text: String): Boolean {
        return false
    }
}
