/*
 * Describes an authenticated user; every field defaults to null, and snake_case JSON names such as
 * "phone_number" and "organization_pk" map to camelCase properties.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthUserDTO(
    val pk: Int? = null,
    val email: String? = null,
    @Json(name = "phone_number")
    val phoneNumber: String? = null,
    @Json(name = "full_name")
    val fullName: String? = null,
    @Json(name = "first_name")
    val firstName: String? = null,
    @Json(name = "last_name")
    val lastName: String? = null,
    @Json(name = "organization_pk")
    val organizationPk: Int? = null,
    val photo: ProfilePhotoDTO? = null
)
