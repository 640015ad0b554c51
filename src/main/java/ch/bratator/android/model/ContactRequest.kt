/*
 * Holds one contact message about the listing listingPk, with sender details and a flag asking for
 * a subscription.
 */
package ch.bratator.android.model

data class ContactRequest(
        val listingPk: Int,
        val email: String,
        val firstName: String,
        val lastName: String,
        val phoneNumber: String,
        val text: String,
        val createSubscription: Boolean,
)
