/*
 * Rejects text that is empty or only whitespace, and takes its message from a string resource.
 */
package app.core

import android.content.Context
import ch.bratator.android.R

object NotBlankRule : ValidationRule {
    override fun getMessage(context: Context): String {
        return context.getString(R.string.notBlankRuleText)
    }

    override fun isValid(text: String): Boolean {
        return text.isNotBlank()
    }
}
