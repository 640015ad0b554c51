/*
 * Wraps a model Error and an optional cause in an exception; when no error is given, it defaults
 * to unknownError.
 */
package ch.bratator.android.data

import ch.bratator.android.model.Error
import ch.bratator.android.model.unknownError

class RepositoryException(
    val error: Error = unknownError,
    cause: Throwable? = null
) : Exception(cause) {

    constructor(cause: Throwable) : this(unknownError, cause)

    /**
     * Leaves out the error when it equals unknownError and the cause when it is null, so with
     * neither it prints RepositoryException().
     */
    override fun toString(): String {
        return "RepositoryException(" +
                listOfNotNull(
                    error.takeIf { it != unknownError }?.let { "error = $it" },
                    cause?.stackTraceToString()?.let { "cause = $it" }
                ).joinToString(", ") +
                ")"
    }
}
