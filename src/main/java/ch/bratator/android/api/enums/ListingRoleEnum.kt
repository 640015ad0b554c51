/*
 * Listing roles, which Moshi reads and writes as the lowercase strings applicant and advertiser.
 */
package ch.bratator.android.api.enums

import com.squareup.moshi.Json

enum class ListingRoleEnum {
    @Json(name = "applicant") APPLICANT,
    @Json(name = "advertiser") ADVERTISER
}
