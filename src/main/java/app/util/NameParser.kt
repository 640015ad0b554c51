package app.util

/**
 * Splits a full name as typed into the registration form: the last word is the last name, the
 * words before it the first name. A single word is taken as the first name.
 */
class NameParser(fullName: String) {
    private val words = fullName.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    val firstName: String = if (words.size > 1) words.dropLast(1).joinToString(" ") else words.firstOrNull().orEmpty()

    val lastName: String = if (words.size > 1) words.last() else ""
}
