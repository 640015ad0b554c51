/*
 * Ordered wizard steps; next and previous move by ordinal and return null past either end.
 */
package listing

enum class WizardStep {
    ADDRESS,
    PRICE,
    IMAGES,
    DESCRIPTION,
    CONTACT_DETAILS,
    OVERVIEW;

    fun next(): WizardStep? = entries.getOrNull(ordinal + 1)

    fun previous(): WizardStep? = entries.getOrNull(ordinal - 1)
}
