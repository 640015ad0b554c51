/*
 * Maps an upstream flow of tier pairs to Booleans. Nothing runs until collect is called, which
 * wraps the caller's collector in a PriorityFilterCollector.
 */
package listingdetails

import ch.bratator.android.model.UserTier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PriorityFilterFlow(
    private val upstream: Flow<Pair<UserTier, UserTier>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PriorityFilterCollector(collector))
    }
}
