package app.core

import android.content.Context
import android.util.Patterns
import ch.bratator.android.ResourceIds2

object EmailValidator : FieldValidator {
    override fun isValidString(context: Context): String {
        return context.getString(ResourceIds2.invalidEmailMessage)
    }

    /**
     * Requires the whole text to match the pattern, not just a part of it.
     */
    override fun isValid(text: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }
}
