/*
 * Ties a Boolean tracker to work specs that set requiresStorageNotLow, under constraint id 9.
 */
package work.constraints

import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec

@Suppress("deprecation")
internal class StorageNotLowController(
    tracker: ConstraintTracker<Boolean>,
) : ConstraintController<Boolean>(tracker) {

    override val constraintId = CONSTRAINT_ID

    override fun isConstrainedBy(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresStorageNotLow

    /**
     * Negates the tracker reading, so a false value yields true.
     */
    override fun isConstraintMet(value: Boolean): Boolean {
        return !value
    }

    private companion object {
        /**
         * To check storage constraints.
         */
        const val CONSTRAINT_ID = 9
    }
}
