/*
 * Holds a user's priority subscription record as an immutable value, with dates and states kept as
 * raw strings and nested metadata and package detail objects.
 */
package ch.bratator.android.model

/**
 * Only trialExpiredAt and updatedAt are nullable; every other field must be supplied.
 */
data class PriorityData(
    val userId: String,
    val accountEmailAddress: String,
    val autoRenewalEnabled: Boolean,
    val createdAt: String,
    val expiredAt: String,
    val isEligibleForFreeReport: Boolean,
    val language: String,
    val logonId: String,
    val metadata: PriorityMetaData,
    val packageDetail: PriorityPackageDetail,
    val packageId: String,
    val paymentType: String,
    val platform: String,
    val source: String,
    val startDate: String,
    val subscriptionState: String,
    val trialExpiredAt: String?,
    val updatedAt: String?
)
