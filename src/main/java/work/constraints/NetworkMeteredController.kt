/*
 * Applies a NetworkState tracker to work specs whose required network type is METERED, under the
 * constraint id 7 that the other network controllers also use.
 */
package work.constraints

import work.Logger
import work.NetworkType
import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec
import work.network.NetworkState

@Suppress("deprecation")
internal class NetworkMeteredController(
    tracker: ConstraintTracker<NetworkState>,
) : ConstraintController<NetworkState>(tracker) {

    override val constraintId = CONSTRAINT_ID

    override fun isConstrainedBy(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkType == NetworkType.METERED

    /**
     * Gives false only when the network is connected and metered; a disconnected network, or a
     * connected unmetered one, gives true.
     */
    override fun isConstraintMet(value: NetworkState): Boolean =
        !(value.isConnected() && value.isMetered())

    private companion object {
        /**
         * To check network constraints.
         */
        const val CONSTRAINT_ID = 7
        val TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
