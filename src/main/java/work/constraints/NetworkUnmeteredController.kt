/*
 * Applies a NetworkState tracker to work specs that need an unmetered network, under the shared
 * network constraint id 7.
 */
package work.constraints

import android.os.Build
import work.NetworkType
import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec
import work.network.NetworkState

@Suppress("deprecation")
internal class NetworkUnmeteredController(
    tracker: ConstraintTracker<NetworkState>,
) : ConstraintController<NetworkState>(tracker) {

    override val constraintId = CONSTRAINT_ID

    /**
     * TEMPORARILY_UNMETERED counts only on API level 30 (Android R) or newer. On older releases
     * such specs are not tied to this controller, and every other network type gives false.
     */
    override fun isConstrainedBy(workSpec: WorkSpec): Boolean {
        return when (workSpec.constraints.requiredNetworkType) {
            NetworkType.UNMETERED -> true
            NetworkType.TEMPORARILY_UNMETERED ->
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            else -> false
        }
    }

    /**
     * Gives true when the network is disconnected or metered, and false only for a connected
     * unmetered network.
     */
    override fun isConstraintMet(value: NetworkState): Boolean =
        !value.isConnected() || value.isMetered()

    private companion object {
        /**
         * To check network constraints.
         */
        const val CONSTRAINT_ID = 7
    }
}
