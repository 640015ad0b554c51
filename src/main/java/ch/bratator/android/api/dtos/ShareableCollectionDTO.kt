/*
 * Holds pk, an owner UserDTO, an isShared flag and a sharingUrl that alone may be null.
 */
package ch.bratator.android.api.dtos

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareableCollectionDTO(
    val pk: Int,
    val owner: UserDTO,
    @Json(name = "sharing_url")
    val sharingUrl: String?,
    @Json(name = "is_shared")
    val isShared: Boolean
)
