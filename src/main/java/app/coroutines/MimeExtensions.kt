package app.coroutines

/**
 * File extensions as MimeTypeMap looks them up.
 */
object MimeExtensions {
    /**
     * Lower case, since MimeTypeMap knows extensions only in lower case; an empty or missing
     * extension gives null.
     */
    fun normalize(extension: String?): String? = extension?.lowercase()?.ifEmpty { null }
}
