/*
 * Ties the charging tracker to work specs with requiresCharging set, under constraint id 5.
 */
package work.constraints

import work.constraints.trackers.BatteryChargingTracker
import work.model.WorkSpec

@Suppress("deprecation")
internal class BatteryChargingController(
    tracker: BatteryChargingTracker,
) : ConstraintController<Boolean>(tracker) {

    override val constraintId = CONSTRAINT_ID

    override fun isConstrainedBy(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresCharging

    /**
     * Negates the tracker reading: true gives false and false gives true.
     */
    override fun isConstraintMet(value: Boolean): Boolean = !value

    private companion object {
        /**
         * To check battery constraints.
         */
        const val CONSTRAINT_ID = 5
    }
}
