/*
 * Validation rule that requires at least two whitespace-separated words.
 */
package app.core

import android.content.Context
import ch.bratator.android.R

object MultiWordValidator : ValidationRule {
    override fun getMessage(context: Context): String {
        return context.getString(R.string.multiWordText)
    }

    override fun isValid(text: String): Boolean {
        val content = text.trim()
        // After trimming, runs of whitespace collapse to one space, so "a   b" splits into two
        // parts and passes, while " a " gives one part and fails.
        if (content.replace("\\s+".toRegex(), " ").split(" ").size > 1) {
            return true
        }
        return false
    }
}
