/*
 * Holds unread counts per role; both default to zero.
 */
package ch.bratator.android.model

data class UnreadCountsByRole(
	val applicant: Int = 0,
	val advertiser: Int = 0,
)
