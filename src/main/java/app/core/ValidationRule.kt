/*
 * A check on entered text, paired with the message shown when the check fails.
 */
package app.core

import android.content.Context

interface ValidationRule {
    fun isValid(text: String): Boolean
    /**
     * Needs a Context to resolve the message.
     */
    fun getMessage(context: Context): String
}
