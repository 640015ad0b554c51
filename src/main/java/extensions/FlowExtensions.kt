/*
 * Emits each collected value with the one before it; for example 1, 2, 3 gives (null, 1), (1, 2),
 * (2, 3).
 */
package extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Pairs each value with the one before it; the first value is paired with null. */
fun <T> Flow<T>.withPrevious(): Flow<Pair<T?, T>> = flow {
    var previous: T? = null
    collect { current ->
        emit(previous to current)
        previous = current
    }
}
