/*
 * Mutable holder for a document's pk, caption and url, all optional.
 */
package ch.bratator.android.api.dtos

data class DocumentDTO(
    var pk: Int? = null,
    var caption: String? = null,
    var url: String? = null
)
