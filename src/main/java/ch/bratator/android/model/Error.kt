/*
 * Holds error codes, general messages and per-field messages, each of which may be absent.
 */
package ch.bratator.android.model

val unknownError: Error get() = Error()

data class Error(
        val codes: List<String>? = null,
        val messages: List<String>? = null,
        val fieldMessages: Map<String, List<String>>? = null
) {
    constructor(message: String) : this(null, listOf(message), null)

    // Null when the map or field is missing; an empty list throws.
    fun getFieldMessage(field: String) = fieldMessages?.get(field)?.first()
    fun hasErrorCode(errorCode: String) = codes?.contains(errorCode) == true
}
