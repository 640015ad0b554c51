package app.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.SingleExecutionMonitor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

/**
 * A [ViewModel] with lifecycle hooks.
 *
 * Activating/deactivating implies setting up/tearing down or interrupting/resuming potentially
 * long-running stuffs.
 */
abstract class LifeCycleAwareViewModel : ViewModel() {
    protected var coroutineScope: CoroutineScope? = null
        private set

    private val actionMutex = SingleExecutionMonitor()

    // Suspends until cancelled; the scope is dropped once the caller is cancelled.
    suspend fun activate(): Nothing = try {
        // Reuses an existing scope, so a second activate call keeps the first scope. The scope
        // inherits the caller's context and dies with it.
        coroutineScope ?: CoroutineScope(currentCoroutineContext()).also { coroutineScope = it }

        onActivate()

        // Stays suspended so the scope lives until the caller is cancelled.
        awaitCancellation()
    } catch (e: CancellationException) {
        // Reset so subclasses see null while inactive and the next activation builds a fresh
        // scope.
        coroutineScope = null
        // Rethrown so cancellation still propagates to the caller.
        throw e
    }

    protected open suspend fun onActivate() {}

    /**
     * Launch a coroutine in the ViewModel scope to run the action passed in parameter through the
     * action monitor.
     */
    protected fun runAction(action: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch { actionMutex.executeOrSkip { action(this) } }
    }
}
