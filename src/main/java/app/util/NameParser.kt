/*
 * Parses the name once, on construction, into three fixed strings drawn from one word list.
 */
package app.util

/**
 * Splits a name typed in one field into first and last name: the first word is the first name,
 * the other words are the last name. Extra spaces are dropped.
 */
class NameParser(name: String) {
    /**
     * Trimming first and dropping empty pieces means "  Ann  van Berg " gives Ann and van Berg,
     * and a blank name gives three empty strings.
     */
    private val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    val firstName: String = words.firstOrNull() ?: ""

    val lastName: String = words.drop(1).joinToString(" ")

    val fullName: String = words.joinToString(" ")
}
