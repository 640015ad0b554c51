/*
 * Two like states, which Moshi maps to the JSON strings LIKE and DISLIKE.
 */
package ch.bratator.android.api.enums

import com.squareup.moshi.Json

enum class ListingLikeStatusEnum {
    @Json(name = "LIKE") LIKE,
    @Json(name = "DISLIKE") DISLIKE
}
