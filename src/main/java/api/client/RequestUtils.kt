/*
 * Runs Retrofit calls and turns their responses into ApiResult values. makeApiCall and
 * makeUnitApiCall supply a success mapping and pass control to makeAdvancedApiCall. That function
 * optionally serializes calls on a Mutex, sends failed responses to a custom onError or to
 * toApiResult, and converts exceptions into failure results. Unexpected problems go to
 * unexpectedExceptionHandler, and a not_authenticated error code calls unauthorizedHandler.
 */
package api.client

import ch.bratator.android.api.UnknownAPIResponseException
import ch.bratator.android.api.adapters.ErrorResponseAdapter
import ch.bratator.android.api.dtos.ErrorResponseDTO
import ch.bratator.android.model.Error
import com.squareup.moshi.JsonEncodingException
import kotlinx.coroutines.sync.Mutex
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.Response

private val errorResponseAdapter = ErrorResponseAdapter()

fun <ResponseDataType, ResultDataType> toApiResult(response: Response<ResponseDataType>): ApiResult<ResultDataType> {
    // raw error body, reported when it cannot be parsed
    var rawResponseText: String? = null
    // Only a body whose length is known to be zero is skipped. A body of unknown length, where
    // contentLength returns -1, is still read.
    val errorResponseDTO: ErrorResponseDTO? = response.errorBody()
        ?.takeIf { it.contentLength() != 0L }
        ?.let { body ->
            try {
                // string() consumes the body, so the text is kept here to report it if parsing
                // fails.
                val text = body.string()
                rawResponseText = text
                errorResponseAdapter.fromJson(text)
            } catch (exception: JsonEncodingException) {
                null
            } catch (exception: IOException) {
                // Because let is inline, this return leaves toApiResult itself, so a read failure
                // yields NetworkErrorResult instead of ErrorResult.
                return NetworkErrorResult(exception)
            } catch (exception: CancellationException) {
                // Coroutine cancellation must propagate and must not be reported as an unexpected
                // error.
                throw exception
            } catch (exception: Exception) {
                unexpectedExceptionHandler(exception)
                null
            }
        }
    // This covers an absent body, an empty body and an unparsable body. rawResponseText stays null
    // in the first two cases.
    if (errorResponseDTO == null) {
        unexpectedExceptionHandler(
            UnknownAPIResponseException(response.code(), rawResponseText)
        )
    }
    // Codes fall back to status-based defaults when the DTO or its codes are null. For example, a
    // 503 with an empty body gives server_maintenance, and a 404 gives null codes.
    return ErrorResult(
        error = Error(
            codes = errorResponseDTO?.codes ?: response.defaultErrorCodes(),
            messages = errorResponseDTO?.nonFieldErrors,
            fieldMessages = errorResponseDTO?.detail,
        )
    )
}

private fun Response<*>.defaultErrorCodes(): List<String>? {
    return when (code()) {
        // Only 500 is mapped to internal_server_error. Every other 5xx is treated as maintenance.
        500 -> listOf("internal_server_error")
        in 501..599 -> listOf("server_maintenance")
        else -> null
    }
}

@Suppress("TooGenericExceptionCaught")
suspend fun <ResponseDataType, ResultDataType> makeAdvancedApiCall(
    apiCall: suspend () -> Response<ResponseDataType>,
    mutex: Mutex?,
    onError: ((Response<ResponseDataType>) -> ApiResult<ResultDataType>)?,
    onSuccess: (Response<ResponseDataType>) -> ApiResult<ResultDataType>,
): ApiResult<ResultDataType> {
    // The lock is taken before try, so unlock in finally runs only when this coroutine actually
    // holds the lock.
    mutex?.lock()
    return try {
        apiCall().let { response ->
            if (response.isSuccessful) {
                onSuccess(response)
            } else {
                // A custom onError fully replaces toApiResult, and toApiResult's reporting is
                // skipped for that call.
                onError?.invoke(response) ?: toApiResult<ResponseDataType, ResultDataType>(response)
            }
        }.also {
            // Checked for every result, including results from onSuccess and a custom onError.
            if (it.hasErrorCode("not_authenticated")) {
                unauthorizedHandler()
            }
        }
    } catch (exception: IOException) {
        // Network failures are not passed to unexpectedExceptionHandler.
        NetworkErrorResult(exception)
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        // This also catches exceptions thrown from onSuccess, onError or unauthorizedHandler.
        unexpectedExceptionHandler(exception)
        ExceptionResult(exception)
    } finally {
        mutex?.unlock()
    }
}

suspend fun <ResponseDataType, ResultDataType> makeApiCall(
    apiCall: suspend () -> Response<ResponseDataType>,
    mutex: Mutex? = null,
    onError: ((Response<ResponseDataType>) -> ApiResult<ResultDataType>)? = null,
    mapper: (ResponseDataType) -> ResultDataType,
): ApiResult<ResultDataType> {
    // A successful response must carry a body. A null body throws here and ends up as
    // ExceptionResult through the generic catch.
    return makeAdvancedApiCall(apiCall, mutex, onError) { response ->
        Success(mapper(response.body()!!))
    }
}

suspend fun <ResponseDataType> makeUnitApiCall(
    mutex: Mutex? = null,
    onError: ((Response<ResponseDataType>) -> ApiResult<Unit>)? = null,
    apiCall: suspend () -> Response<ResponseDataType>,
): ApiResult<Unit> {
    // The response body is ignored, so this suits endpoints that return no content.
    return makeAdvancedApiCall(apiCall, mutex, onError) { Success(Unit) }
}
