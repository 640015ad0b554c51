/*
 * Emits true downstream for thread info that carries a non-null application thread pk; a null info
 * or a null pk emits false.
 */
package listingdetails

import ch.bratator.android.model.ApplicationThreadInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadPkFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<ApplicationThreadInfo?> {
    override suspend fun emit(value: ApplicationThreadInfo?) {
        downstream.emit(value?.applicationThreadPk != null)
    }
}
