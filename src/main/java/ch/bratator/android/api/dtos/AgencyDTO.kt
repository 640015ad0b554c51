/*
 * Carries an agency's name, address and logo; every field may be null, and "name_2" maps to name2.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyDTO(
    val name: String?,
    @Json(name = "name_2")
    val name2: String?,
    val street: String?,
    val zipcode: String?,
    val city: String?,
    val country: String?,
    val logo: ImageDTO?
)
