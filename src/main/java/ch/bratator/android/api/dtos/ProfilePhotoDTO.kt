/*
 * Holds one thumbnail URL string under the property urlThumbM.
 */
package ch.bratator.android.api.dtos

data class ProfilePhotoDTO(
    val urlThumbM: String
)
