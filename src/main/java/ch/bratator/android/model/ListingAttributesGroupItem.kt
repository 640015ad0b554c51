/*
 * Pairs one attribute name with its text value.
 */
package ch.bratator.android.model

data class ListingAttributesGroupItem(
    val name: String,
    val text: String
)
