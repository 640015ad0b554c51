package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** This is the input model for posting a contact request
 *  The JSON attribute names differ from the property names (e.g. firstName vs first_name) */
@JsonClass(generateAdapter = true)
data class ContactRequestDTO(
    val flat: Int?,
    val email: String?,
    @Json(name = "first_name") val firstName: String?,
    @Json(name="last_name") val lastName: String?,
    @Json(name = "phone_number") val phoneNumber: String?,
    val text: String?,
    @Json(name = "create_subscription") val createSubscription: Boolean?
)
