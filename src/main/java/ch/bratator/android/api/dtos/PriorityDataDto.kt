/*
 * Holds one JSON record of a priority subscription for Moshi, with nested metadata and package
 * detail objects and every date kept as an unparsed string.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects the whole record with a JsonDataException when any non-null
 * field is absent or null; only trialExpiredAt and updatedAt may be null.
 */
@JsonClass(generateAdapter = true)
data class PriorityDataDto(
    @Json(name = "accountEmailAddress")
    val accountEmailAddress: String,
    @Json(name = "autoRenewalEnabled")
    val autoRenewalEnabled: Boolean,
    @Json(name = "createdAt")
    val createdAt: String,
    @Json(name = "expiredAt")
    val expiredAt: String,
    @Json(name = "isEligibleForFreeReport")
    val isEligibleForFreeReport: Boolean,
    @Json(name = "language")
    val language: String,
    @Json(name = "logonId")
    val logonId: String,
    @Json(name = "metadata")
    val metadata: PriorityMetaDataDto,
    @Json(name = "packageDetail")
    val packageDetail: PriorityPackageDetailDto,
    @Json(name = "packageId")
    val packageId: String,
    @Json(name = "paymentType")
    val paymentType: String,
    @Json(name = "platform")
    val platform: String,
    @Json(name = "source")
    val source: String,
    @Json(name = "startDate")
    val startDate: String,
    @Json(name = "subscriptionState")
    val subscriptionState: String,
    @Json(name = "trialExpiredAt")
    val trialExpiredAt: String?,
    @Json(name = "updatedAt")
    val updatedAt: String?,
    @Json(name = "userId")
    val userId: String
)
