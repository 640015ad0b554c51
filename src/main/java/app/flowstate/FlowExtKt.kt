/*
 * Compose helpers that turn flows into State by collecting them inside produceState; the owner and
 * StateFlow variants both delegate to collectFlowAsState.
 */
package app.flowstate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Collects the flow into a State only while the lifecycle is at least in minActiveState.
@Composable
fun <T> Flow<T>.collectFlowAsState(
    initialValue: T,
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext
): State<T> = produceState(
    initialValue, this, lifecycle, minActiveState, context
) {
    // repeatOnLifecycle starts the block on reaching minActiveState and cancels it on falling
    // below, so each return restarts collection from the flow's start; produceState relaunches
    // this whole body when any of its keys changes.
    lifecycle.repeatOnLifecycle(minActiveState) {
        // With no extra context, collection stays in the produceState coroutine.
        if (context == EmptyCoroutineContext)
            collect { value = it }
        else
            withContext(context) {
                collect { value = it }
            }
    }
}

@Composable
fun <T> Flow<T>.collectFlowAsStateWithOwner(
    initialValue: T,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext
): State<T> = collectFlowAsState(initialValue, lifecycleOwner.lifecycle, minActiveState, context)

/**
 * Uses the flow's current value as the initial value, so the first composition already shows it.
 */
@Composable
fun <T> StateFlow<T>.collectStateFlowAsState(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext
): State<T> = collectFlowAsState(value, lifecycleOwner.lifecycle, minActiveState, context)
