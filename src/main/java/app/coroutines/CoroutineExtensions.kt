package app.coroutines

import app.core.ClockSource
import app.core.DerivedStateFlow
import app.core.TimeSnapshot
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Suspends until a boolean flow's value becomes `true`.
 *
 * @param flow A [Flow] of booleans to observe.
 */
suspend fun awaitTrue(flow: Flow<Boolean>) {
    // Throws NoSuchElementException if the flow completes without emitting true.
    flow.first { it }
}

/**
 * Merges multiple [StateFlow]s into a single trigger flow that emits whenever any change.
 *
 * Drops the initial value of each flow (via [drop] 1) so that only subsequent
 * updates trigger emissions — not the initial state at subscription time.
 */
fun changes(vararg flows: StateFlow<*>): Flow<Unit> = flows
    .map { flow ->
        flow.drop(1).map { }
    }
    .merge()

/**
 * Combines two flows into a single flow of [Pair].
 *
 * Convenience wrapper around [combine] that pairs the latest values of both flows.
 */
fun <T1, T2> combinePair(flow: Flow<T1>, flow2: Flow<T2>): Flow<Pair<T1, T2>> =
    combine(flow, flow2) { first, second -> first to second }

/**
 * Debounces emissions for values matching [predicate], while allowing non-matching values through immediately.
 */
fun <T> Flow<T>.debounceIf(timeout: Duration, predicate: (T) -> Boolean): Flow<T> {
    // The upstream is collected twice, once per branch, so cold sources run their work twice.
    val debouncedExpected = this
        .filter(predicate)
        .debounce(timeout)

    val immediateUnexpected = this
        .filter { !predicate(it) }

    return merge(debouncedExpected, immediateUnexpected)
}

/**
 * Suspends until the first non-null value is emitted from this flow.
 *
 * Filters out all `null` emissions and returns the first non-null value.
 *
 * @return The first non-null emitted value.
 */
suspend fun <T: Any> Flow<T?>.firstNotNull(): T = first { it != null }!!

/**
 * Transforms a [StateFlow] into another [StateFlow] by applying [transform].
 *
 * The current value is computed from the source's current value when accessed,
 * and new values are the source's emissions mapped through [transform].
 * Unlike [stateIn], this does not create its own collector.
 */
fun <T, R> StateFlow<T>.mapState(transform: (T) -> R): StateFlow<R> =
    DerivedStateFlow(
        getValue = { transform(this.value) },
        flow = map(transform),
    )

/**
 * Only emits values if a value has not been emitted in the last [window] milliseconds.
 */
fun <T> Flow<T>.throttle(window: Long): Flow<T> {
    // the timestamp is shared by every collector of the returned flow
    var lastEmit = ClockSource.now()
    // lastEmit starts at the time this flow is created, not at collection, so values arriving
    // within window of creation are dropped.
    return object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            this@throttle.collect { value ->
                if (lastEmit.hasElapsed(window.milliseconds)) {
                    lastEmit = ClockSource.now()
                    collector.emit(value)
                }
            }
        }
    }
}

/**
 * Emits a value unless it equals the most recently emitted one and that one was emitted
 * within the last [window] milliseconds.
 */
fun <T> Flow<T>.throttleDuplicates(window: Long): Flow<T> {
    // the last value and timestamp are shared by every collector of the returned flow
    var lastValue: T? = null
    // With lastValue starting as null, a null value arriving within window of creation is treated
    // as a duplicate and dropped.
    var lastEmit: TimeSnapshot = ClockSource.now()
    return object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            this@throttleDuplicates.collect { value ->
                if (value == lastValue && !lastEmit.hasElapsed(window.milliseconds))
                    return@collect

                lastValue = value
                lastEmit = ClockSource.now()
                collector.emit(value)
            }
        }
    }
}

/**
 * Runs [action], triggering an optional callback if it takes longer than [slowThreshold].
 */
suspend fun <T> withSlowAction(
    slowThreshold: Long,
    onSlow: suspend () -> Unit,
    action: suspend () -> T,
): T = coroutineScope {
    // If action throws, the scope fails and cancels the pending onSlow as well.
    val deferredResult = async { action() }

    // onSlow runs concurrently and does not delay or replace the result; it fires only if action
    // is still running after slowThreshold.
    val deferredOnSlow = async {
        delay(slowThreshold)
        onSlow()
    }

    return@coroutineScope deferredResult.await().also {
        // coroutineScope waits for all children, so without this cancel the call would not return
        // until the delay ran out and onSlow had finished.
        deferredOnSlow.cancel()
    }
}

/**
 * Pairs each emitted value with the previous one.
 */
fun <T> Flow<T>.zipWithNext(): Flow<Pair<T, T>> = flow {
    // A null previous counts as no previous, so no pair is emitted for the element after a null.
    var previous: T? = null
    collect { current ->
        previous?.let { emit(it to current) }
        previous = current
    }
}
