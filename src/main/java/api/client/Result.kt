/*
 * Helpers for reading an ApiResult: they extract data, convert each failure kind to an Error or an
 * exception, and test error codes.
 */
package api.client

import ch.bratator.android.model.Error
import ch.bratator.android.model.unknownError

/**
 * Returns the encapsulated data if this instance represents [Success], or `null` otherwise.
 */
fun <DataType> ApiResult<DataType>.getDataOrNull(): DataType? {
    return (this as? Success<DataType>)?.data
}

fun FailureResult.toError(): Error {
    // ErrorResult keeps its own Error, NetworkErrorResult becomes a network_error code, and
    // ExceptionResult falls through to unknownError.
    return (this as? ErrorResult<*>)?.error
        ?: (this as? NetworkErrorResult<*>)?.let { Error(codes = listOf("network_error")) }
        ?: unknownError
}

fun FailureResult.getExceptionOrNull(): Exception? {
    // An ErrorResult gives null because it carries no exception.
    return (this as? NetworkErrorResult<*>)?.exception
        ?: (this as? ExceptionResult<*>)?.exception
}

fun ApiResult<*>.hasErrorCode(errorCode: String): Boolean {
    // A Success always yields false.
    return (this as? FailureResult)?.toError()?.hasErrorCode(errorCode) == true
}
