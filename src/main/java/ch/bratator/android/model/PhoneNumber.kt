/*
 * Phone number identified by pk, with a flag for whether it is verified.
 */
package ch.bratator.android.model

data class PhoneNumber(
    val pk: Int,
    val verified: Boolean,
    val phoneNumber: String,
)
