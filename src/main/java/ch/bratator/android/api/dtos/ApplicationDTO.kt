/*
 * Represents an application as a JSON object carrying no fields.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApplicationDTO
