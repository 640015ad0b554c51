/*
 * Holds one schedule as exchanged in JSON: its listing, events, slot count and invite settings.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only listingId has no default, so every instance must name a listing.
 */
@JsonClass(generateAdapter = true)
data class ScheduleDTO(
    val pk: Int? = null,
    @Json(name = "additional_info")
    val additionalInfo: String? = null,
    @Json(name = "attend_url")
    val attendUrl: String? = null,
    @Json(name = "auto_invite")
    val autoInvite: Boolean? = null,
    val events: List<ScheduleEventDTO>? = null,
    @Json(name = "listing_id")
    val listingId: Int,
    @Json(name = "num_slots")
    val numSlots: Int? = null
) {

}
