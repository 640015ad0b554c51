package app.core

import android.content.Context
import ch.bratator.android.R

object PhoneValidator : ValidationRule {
    override fun getMessage(context: Context): String {
        return context.getString(R.string.phoneNumberText)
    }

    // Strips separators and symbols before matching the digits pattern
    override fun isValid(text: String): Boolean {
        // Separators such as spaces, plus, parentheses, slashes, dashes, hash, comma and semicolon
        // are removed, so "+41 (44) 123" becomes "4144123" before matching.
        return digitsPattern.matches(
            text.trim().replace("[*+()/\\-\\s#,;]".toRegex(), "")
        )
    }
}
