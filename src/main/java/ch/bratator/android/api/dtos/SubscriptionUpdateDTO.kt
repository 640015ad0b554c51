/*
 * Request body pairing a subscription pk with its new active flag.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionUpdateDTO(val pk: Int, val active: Boolean)
