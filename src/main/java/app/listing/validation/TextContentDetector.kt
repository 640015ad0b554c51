/*
 * Scans free text and reports each kind of content found at most once, in the order email or
 * phone, website, viewing. The email, URL and keyword checks search anywhere in the text, while
 * the phone check needs the whole text to be a number.
 */
package app.listing.validation

import android.util.Patterns
import listing.ContactMethod

/** Finds contact details, web links and viewing mentions in free text. */
class TextContentDetector {

    private fun containsAnyIgnoreCase(text: String, values: Array<String>): Boolean =
        values.any { text.contains(it, ignoreCase = true) }

    private fun isEmailAddress(text: String) = Patterns.EMAIL_ADDRESS.matcher(text).find()

    /** Separators are stripped before the digits are checked. */
    private fun isPhoneNumber(text: String): Boolean {
        val clean = text.replace(SEPARATOR_PATTERN, "")
        // matches needs the whole cleaned text to be nine or more digits. For example, "012 345 67
        // 89" becomes "0123456789" and passes, while any leftover letter makes it fail.
        return PHONE_DIGITS_PATTERN.matches(clean)
    }

    private fun isWebUrl(text: String) = Patterns.WEB_URL.matcher(text).find()

    fun detect(text: String): List<ContactMethod> = buildList {
        val isEmail = isEmailAddress(text)
        if (isEmail || isPhoneNumber(text)) {
            add(ContactMethod.EMAIL_OR_PHONE_NUMBER)
        }
        // YouTube links are not reported as website URLs
        if (!isEmail && isWebUrl(text) && !containsAnyIgnoreCase(text, YOUTUBE_HOSTS)) {
            // Skipped when an email was found, so text holding an email address is reported only
            // as EMAIL_OR_PHONE_NUMBER.
            add(ContactMethod.WEBSITE_URL)
        }
        if (containsAnyIgnoreCase(text, VIEWING_KEYWORDS)) {
            add(ContactMethod.VIEWING)
        }
    }

    companion object {
        private val SEPARATOR_PATTERN = Regex("[+()/\\-\\s]")
        private val PHONE_DIGITS_PATTERN = Regex("\\d{9,}")
        private val VIEWING_KEYWORDS = arrayOf("besicht", "viewing")
        private val YOUTUBE_HOSTS = arrayOf("youtube.com", "youtu.be")
    }
}
