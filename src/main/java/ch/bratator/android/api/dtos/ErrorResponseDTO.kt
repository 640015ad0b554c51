/*
 * Error reply holding general messages, keyed message lists and codes, each nullable.
 */
package ch.bratator.android.api.dtos

data class ErrorResponseDTO(
    val nonFieldErrors: List<String>?,
    val detail: Map<String, List<String>>?,
    val codes: List<String>?
)
