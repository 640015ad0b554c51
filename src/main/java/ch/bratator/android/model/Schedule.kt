/*
 * Holds a listing's schedule and its events; only listingPk is required, since every other field
 * has a default.
 */
package ch.bratator.android.model

import java.net.URI

data class Schedule(
    val pk: Int = 0,
    val additionalInfo: String = "",
    val attendUrl: URI? = null,
    val autoInvite: Boolean = false,
    val events: List<ScheduleEvent> = listOf(),
    val listingPk: Int,
    val numSlots: Int? = null,
)
