package app.core

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

/**
 * A [StateFlow] whose [value] is read from [getValue], while collectors receive the emissions of [flow].
 */
class DerivedStateFlow<T>(
    private val getValue: () -> T,
    private val flow: Flow<T>
) : StateFlow<T> {

    /**
     * Value is recomputed on every read, so it can differ from what collectors last received.
     */
    override val value: T get() = getValue()
    override val replayCache: List<T> get() = listOf(value)
    /**
     * Each collector runs its own stateIn over the flow in its own scope. Consecutive duplicates
     * are dropped.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing = coroutineScope {
        flow
            .distinctUntilChanged()
            .stateIn(this)
            .collect(collector)
    }

}
