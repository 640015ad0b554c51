package ch.bratator.android.api.dtos

/*
 * API-DTO
 *
 * Data class representing the JSON payload sent by the server.
 *
 */
data class ImageDTO(
    var pk: Int? = null,
    var caption: String? = null,
    var url: String? = null,
    var urlListingSearch: String? = null,
    var urlOrgLogoM: String? = null
)
