/*
 * Holds background-loaded data as one immutable value inside a StateFlow. The extensions change
 * only their own fields, so data, error and the loading flag can each be set without disturbing
 * the others.
 */
package app.resource

import ch.bratator.android.model.Error
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The state of data that is loaded in the background: the last data, the last error and whether
 * a load is running now. [isLoading] is true while a load is in progress (the callers show their
 * loading indicator from it).
 */
data class Resource<T>(
    val data: T? = null,
    val error: Error? = null,
    val isLoading: Boolean = false,
)

/**
 * Starts empty: no data, no error, not loading.
 */
fun <T> mutableResourceFlow(): MutableStateFlow<Resource<T>> = MutableStateFlow(Resource())

/** New data replaces the data and clears the error. */
fun <T> MutableStateFlow<Resource<T>>.setData(data: T?) {
    /**
     * Leaves isLoading as it is, so data arriving mid-load does not end the loading state.
     */
    update { it.copy(data = data, error = null) }
}

/** The error is kept next to the last data. */
fun <T> MutableStateFlow<Resource<T>>.setError(error: Error) {
    update { it.copy(error = error) }
}

/** Drops the data and the error, so the resource shows as empty until new data arrives. */
fun <T> MutableStateFlow<Resource<T>>.clear() {
    update { it.copy(data = null, error = null) }
}

/** Marks the resource as loading while [block] runs, also when it throws or is cancelled. */
suspend fun <T, R> MutableStateFlow<Resource<T>>.runWithProgress(block: suspend () -> R): R {
    // update applies each change atomically to the latest value, so a concurrent setData or
    // setError is not lost when the flag flips.
    update { it.copy(isLoading = true) }
    try {
        return block()
    } finally {
        // Runs on success, on an exception and on cancellation, and the block's exception still
        // propagates.
        update { it.copy(isLoading = false) }
    }
}
