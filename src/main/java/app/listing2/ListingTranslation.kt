/*
 * Holds a listing's optional description title and description text.
 */
package app.listing2

data class ListingTranslation(
    val descriptionTitle: String?,
    val description: String?,
)
