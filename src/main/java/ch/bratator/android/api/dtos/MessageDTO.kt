/*
 * Declares a JSON-mappable message type that carries no properties at all.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MessageDTO
