package app.coroutines

import android.icu.text.MessageFormat
import java.util.Locale

/**
 * Returns this list if it is not empty, or null if it is empty.
 *
 * @return This list if it is not empty, or null if it is empty.
 */
fun <T> List<T>.nonEmptyOrNull(): List<T>? {
    return if (isEmpty()) null else this
}

/**
 * Converts an integer to its ordinal text representation based on the default locale.
 *
 * @return The ordinal text representation of the integer.
 */
fun Int.ordinalText(): String {
    // Ordinal rules follow the default locale, e.g. 2 gives "2nd" in English.
    return MessageFormat("{0,ordinal}", Locale.getDefault()).format(arrayOf(this))
}

/**
 * Toggles the element in the set based on the provided condition.
 *
 * @param element The element to toggle.
 * @param condition The condition to toggle the element. If true, the element will be added to the set;
 *                  otherwise, it will be removed.
 * @return The updated set.
 */
fun <T> Set<T>.toggleElement(element: T, condition: Boolean): Set<T> {
    // Returns a new set; adding a present element or removing an absent one leaves the contents
    // unchanged.
    return if (condition) plus(element) else minus(element)
}
