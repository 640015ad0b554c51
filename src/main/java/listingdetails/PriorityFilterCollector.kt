/*
 * Turns each (user tier, view tier) pair into one Boolean for the downstream collector.
 */
package listingdetails

import ch.bratator.android.model.UserTier
import kotlinx.coroutines.flow.FlowCollector

internal class PriorityFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Pair<UserTier, UserTier>> {
    override suspend fun emit(value: Pair<UserTier, UserTier>) {
        val (userTier, viewTier) = value
        // True only for a user tier equal to None paired with any Priority view tier, so every
        // other combination emits false.
        downstream.emit(
            userTier == UserTier.None && viewTier is UserTier.Priority
        )
    }
}
