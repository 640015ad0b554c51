/*
 * Boolean view of an upstream thread-info flow. Each collect call runs upstream through a
 * ThreadPkFilterCollector, so every upstream item yields exactly one Boolean.
 */
package listingdetails

import ch.bratator.android.model.ApplicationThreadInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadPkFilterFlow(
    private val upstream: Flow<ApplicationThreadInfo?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ThreadPkFilterCollector(collector))
    }
}
