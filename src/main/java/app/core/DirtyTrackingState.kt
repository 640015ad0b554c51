/*
 * Creates a MutableValue backed by a DirtyTrackingStateFlow seeded with the given value.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow

fun <T> dirtyTrackingState(value: T): MutableValue<T> {
    return DirtyTrackingStateFlow(MutableStateFlow(value = value))
}
