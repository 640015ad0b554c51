/*
 * Has no properties, so its Moshi adapter reads and writes an empty JSON object.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class QuotaDTO
