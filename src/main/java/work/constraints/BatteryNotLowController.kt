/*
 * Ties a Boolean tracker to work specs that set requiresBatteryNotLow, under constraint id 6.
 */
package work.constraints

import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec

@Suppress("deprecation")
internal class BatteryNotLowController(
    tracker: ConstraintTracker<Boolean>,
) : ConstraintController<Boolean>(tracker) {

    override val constraintId = CONSTRAINT_ID

    override fun isConstrainedBy(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresBatteryNotLow

    /**
     * Negates the tracker reading, so a true value yields false.
     */
    override fun isConstraintMet(value: Boolean): Boolean {
        return !value
    }

    private companion object {
        /**
         * To check battery constraints.
         */
        const val CONSTRAINT_ID = 6
    }
}
