/*
 * Validation rule that passes text made only of digits, taking its message from a string resource;
 * empty text also passes.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import ch.bratator.android.R

object DigitsValidator : ValidationRule {
    override fun getMessage(context: Context): String {
        return context.getString(R.string.digitsOnlyText)
    }

    override fun isValid(text: String): Boolean {
        return TextUtils.isDigitsOnly(text)
    }
}
