/*
 * Lets subclasses implement WorkManager's constraint controller through constraintId,
 * isConstrainedBy and isConstraintMet. WorkManager's base class calls reason, hasConstraint and
 * isConstrained, and each of these forwards to one of the abstract members. The extensions below
 * expose the Constraints checks as properties and the NetworkState properties as functions.
 */
package work.constraints

import androidx.work.Constraints
import work.constraints.trackers.ConstraintTracker
import work.model.WorkSpec
import work.network.NetworkState

/**
 * A WorkManager constraint controller written under this package's names: [constraintId] is the
 * stop reason, [isConstrainedBy] tells whether a work spec has the constraint, and
 * [isConstraintMet] whether the tracked value holds the work back (true = constrained).
 */
internal abstract class ConstraintController<T>(
    tracker: ConstraintTracker<T>,
) : androidx.work.impl.constraints.controllers.ConstraintController<T>(tracker) {
    abstract val constraintId: Int

    abstract fun isConstrainedBy(workSpec: WorkSpec): Boolean

    abstract fun isConstraintMet(value: T): Boolean

    override val reason: Int
        get() = constraintId

    override fun hasConstraint(workSpec: WorkSpec): Boolean = isConstrainedBy(workSpec)

    /**
     * A true result holds the work back, so a battery-not-low controller must return true while
     * the battery is low.
     */
    override fun isConstrained(value: T): Boolean = isConstraintMet(value)
}

// The controllers read the constraints' flags and the network state's fields in these forms.
internal val Constraints.requiresCharging: Boolean
    get() = requiresCharging()

internal val Constraints.requiresBatteryNotLow: Boolean
    get() = requiresBatteryNotLow()

internal val Constraints.requiresStorageNotLow: Boolean
    get() = requiresStorageNotLow()

internal fun NetworkState.isConnected(): Boolean = isConnected

internal fun NetworkState.isValidated(): Boolean = isValidated

internal fun NetworkState.isMetered(): Boolean = isMetered

internal fun NetworkState.isNotRoaming(): Boolean = isNotRoaming
