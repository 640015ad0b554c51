/*
 * A ValidationRule singleton that accepts text only when Android's email address pattern matches
 * it, and supplies a localized error message.
 */
package app.core

import android.content.Context
import android.util.Patterns
import ch.bratator.android.R

object EmailValidator : ValidationRule {
    override fun getMessage(context: Context): String {
        return context.getString(R.string.invalidEmailMessage)
    }

    override fun isValid(text: String): Boolean {
        // matches() requires the whole text to fit the pattern, so surrounding spaces or empty
        // text fail.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }
}
