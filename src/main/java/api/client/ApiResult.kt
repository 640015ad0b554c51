/*
 * Models an API call's outcome as either Success with data or one of three FailureResult kinds: a
 * server Error, an IOException, or another Exception.
 */
package api.client

import ch.bratator.android.model.Error
import java.io.IOException

sealed interface ApiResult<out DataType>

sealed interface FailureResult

data class Success<out DataType>(val data: DataType) : ApiResult<DataType>

data class ErrorResult<out DataType>(val error: Error) : ApiResult<DataType>, FailureResult

/**
 * The internal constructor means only code in this module can create network and exception
 * results.
 */
data class NetworkErrorResult<out DataType> internal constructor(
    val exception: IOException
) : ApiResult<DataType>, FailureResult

data class ExceptionResult<out DataType> internal constructor(
    val exception: Exception
) : ApiResult<DataType>, FailureResult
