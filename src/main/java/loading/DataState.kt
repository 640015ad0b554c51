/*
 * Keeps a loadable value and its loading flag together in one StateFlow, starting empty and idle.
 * Every change goes through update with copy, so writing the data leaves the flag as it is and the
 * reverse. hasData counts a stored null as no data.
 */
package loading

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Data that is loaded on demand: the data once there (null before), and whether a load runs.
 */
data class DataState<T>(
    val data: T? = null,
    val isLoading: Boolean = false,
)

fun <T> mutableDataStateFlow(): MutableStateFlow<DataState<T>> = MutableStateFlow(DataState())

fun <T> MutableStateFlow<DataState<T>>.setData(data: T?) = update { it.copy(data = data) }

fun <T> MutableStateFlow<DataState<T>>.hasData(): Boolean = value.data != null

/** Marks the state as loading while [block] runs, also when it fails. */
suspend fun <T> MutableStateFlow<DataState<T>>.load(block: suspend () -> Unit) {
    update { it.copy(isLoading = true) }
    try {
        block()
    } finally {
        update { it.copy(isLoading = false) }
    }
}
