/*
 * Turns ApiResult values into plain values, throwing RepositoryException on failure.
 */
package app.coroutines

import api.client.ApiResult
import api.client.FailureResult
import api.client.Success
import api.client.getExceptionOrNull
import api.client.toError
import ch.bratator.android.data.RepositoryException

/**
 * The failure carries both the converted error and any underlying exception.
 */
internal fun <T> ApiResult<T>.unwrapOrThrow(): T {
	return when (this) {
		is Success -> this.data
		is FailureResult -> throw RepositoryException(this.toError(), getExceptionOrNull())
	}
}

internal fun ApiResult<*>.unwrapAny(): Any? {
	return unwrapOrThrow()
}

/**
 * Throws on failure and ignores the success value.
 */
internal fun ApiResult<*>.throwIfError() {
	unwrapAny()
}
