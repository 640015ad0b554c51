/*
 * Launches fire-and-forget suspending blocks on a chosen dispatcher (Default unless given) in a
 * long-lived scope whose default SupervisorJob stops one failed child from cancelling the others.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ApplicationScope(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + CoroutineName("applicationScope")),
) {
    fun launchAsyncOn(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        block: suspend () -> Unit,
    ) {
        scope.launch(dispatcher) {
            block()
        }
    }
}
