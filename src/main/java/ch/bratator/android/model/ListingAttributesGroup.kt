/*
 * Holds a titled list of attribute entries, each a name with its text.
 */
package ch.bratator.android.model

data class ListingAttributesGroup(
    val title: String,
    val attributes: List<ListingAttributesGroupItem>
)
