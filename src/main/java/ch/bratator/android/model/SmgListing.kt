/*
 * Gives a WithPk pk two optional id strings, both null unless passed in.
 */
package ch.bratator.android.model

data class SmgListing(
    override val pk: Int,
    val smgListingId: String? = null,
    val smgCustomerId: String? = null,
) : WithPk
