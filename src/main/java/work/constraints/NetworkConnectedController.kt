/*
 * Applies a NetworkState tracker to work specs whose required network type is CONNECTED, under the
 * constraint id 7 that the other network controllers also use.
 */
package work.constraints

import work.NetworkType
import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec
import work.network.NetworkState

@Suppress("deprecation")
internal class NetworkConnectedController(
    tracker: ConstraintTracker<NetworkState>,
) : ConstraintController<NetworkState>(tracker) {

    override val constraintId = CONSTRAINT_ID

    override fun isConstrainedBy(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED

    /**
     * Gives false only when the network is both connected and validated; a connected but
     * unvalidated network gives true.
     */
    override fun isConstraintMet(value: NetworkState): Boolean =
        !(value.isConnected() && value.isValidated())

    private companion object {
        /**
         * To check network constraints.
         */
        const val CONSTRAINT_ID = 7
    }
}
